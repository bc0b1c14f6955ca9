/*
 * Validates a new total due date as one pipeline per obligation. Each obligation, concurrently,
 * runs the status check, payment application over the whole list, the holiday check on the new
 * date and three total-due-date comparisons, in that order. The method answers TRUE once all
 * obligations finish without error.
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
public class MaintenancePVT002UseCase {

  private final CommonValidationUseCase commonValidationUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;
  private final ValidateTotalDueDateUseCase validateTotalDueDateUseCase;

  public Mono<Boolean> validate(MaintenanceParam<LocalDate> maintenanceParam, List<Obligation> obligationList,
                                String maintenanceCodeType) {
    return Flux.fromIterable(obligationList)
        .flatMap(obligation -> commonValidationUseCase.validateObligationStatus(obligation, obligationList.size())
            .then(validatePaymentApplicationToObligationUseCase
                .validate(maintenanceParam.getMaintenanceDate(), obligationList, maintenanceCodeType))
            .then(commonValidationUseCase.holidayCheckDate(maintenanceParam.getValue()))
            .then(validateTotalDueDateUseCase.isNewTotalDueDateBeforeObligationNetDueDate(maintenanceParam.getValue(),
                obligation, obligationList.size()))
            .then(validateTotalDueDateUseCase.isObligationTotalDueDateAfterNewTotalDueDate(maintenanceParam.getValue(),
                obligation, obligationList.size()))
            .then(validateTotalDueDateUseCase.isNotEqualsDate(maintenanceParam.getValue(),
                obligation, obligationList.size()))
        )
        .then(Mono.just(Boolean.TRUE));
  }
}
