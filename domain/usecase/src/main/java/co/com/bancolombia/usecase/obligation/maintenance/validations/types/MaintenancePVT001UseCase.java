/*
 * Validates a maintenance whose LocalDate value is a new total due date. It rejects a future
 * maintenance date, then runs payment application, rate validity history and the holiday check on
 * the new date, in order. Then it checks every obligation concurrently against that date: status,
 * before the net due date, the current total due date after it, and not equal to it.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.types;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.obligation.maintenance.validations.common.MaintenanceParam;
import co.com.bancolombia.usecase.obligation.maintenance.validations.date.ValidateTotalDueDateUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.paymentapplication.ValidatePaymentApplicationToObligationUseCase;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class MaintenancePVT001UseCase {


  private final ValidateTotalDueDateUseCase validateTotalDueDateUseCase;
  private final CommonValidationUseCase commonValidationUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;

  public Mono<Boolean> validate(MaintenanceParam<LocalDate> base, List<Obligation> obligationList,
                                String maintenanceCodeType) {
    LocalDate valueDate = base.getValue();
    return commonValidationUseCase.validatorMaintenanceDateBeforeValueDate(base.getMaintenanceDate())
        .then(validatePaymentApplicationToObligationUseCase
            .validate(base.getMaintenanceDate(), obligationList, maintenanceCodeType))
        .then(commonValidationUseCase.validateRateValidityHistory(obligationList))
        .then(commonValidationUseCase.holidayCheckDate(valueDate))
          .then(Flux.fromIterable(obligationList)
          .flatMap(obligation -> Mono.just(obligation)
                .filterWhen(res -> commonValidationUseCase.validateObligationStatus(res, obligationList.size()))
                .filterWhen(unused -> validateTotalDueDateUseCase
                    .isNewTotalDueDateBeforeObligationNetDueDate(valueDate, obligation, obligationList.size()))
                .filterWhen(unused -> validateTotalDueDateUseCase
                    .isObligationTotalDueDateAfterNewTotalDueDate(valueDate, obligation, obligationList.size()))
                .filterWhen(unused -> validateTotalDueDateUseCase.isNotEqualsDate(valueDate, obligation,
                    obligationList.size()))
            .switchIfEmpty(Mono.error(new RuntimeException("Error interno"))))
        .then(Mono.just(Boolean.TRUE)));

  }

}
