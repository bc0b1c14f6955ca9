/*
 * Validates a maintenance whose value is a LocalDate used as the new total due date. It first
 * rejects a future maintenance date and a non-business new date, then runs payment application
 * validation. Only after that does it check each obligation concurrently: status, new date before
 * the obligation's net due date, new date different from the current one, and rate validity
 * history.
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
public class MaintenanceCFVT001UseCase {


  private final ValidateTotalDueDateUseCase validateTotalDueDateUseCase;
  private final CommonValidationUseCase commonValidationUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;

  public Mono<Boolean> validate(List<Obligation> obligationList, MaintenanceParam<LocalDate> maintenanceParam, String maintenanceCodeType) {
    // Read once, so every per-obligation lambda compares against the same date.
    LocalDate valueDate = maintenanceParam.getValue();
    return commonValidationUseCase.validatorMaintenanceDateBeforeValueDate(maintenanceParam.getMaintenanceDate())
        .then(commonValidationUseCase.holidayCheckDate(maintenanceParam.getValue()))
        .then(validatePaymentApplicationToObligationUseCase.validate(maintenanceParam.getMaintenanceDate(), obligationList,
        maintenanceCodeType))
        .then(Flux.fromIterable(obligationList)
            .flatMap(obligation -> Mono.just(obligation)
                .filterWhen(res -> commonValidationUseCase.validateObligationStatus(res, obligationList.size()))
                .filterWhen(unused -> validateTotalDueDateUseCase.isNewTotalDueDateBeforeObligationNetDueDate(valueDate, obligation, obligationList.size()))
                .filterWhen(unused -> validateTotalDueDateUseCase.isNotEqualsDate(valueDate, obligation, obligationList.size()))
                .filterWhen(unused -> commonValidationUseCase.validateRateValidityHistory(obligationList))
            )
        .then(Mono.just(Boolean.TRUE)));

  }

}
