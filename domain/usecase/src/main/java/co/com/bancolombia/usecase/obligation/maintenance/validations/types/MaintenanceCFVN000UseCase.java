/*
 * Validates a maintenance whose value is a LocalDate passed to the net-due-date checks. For each
 * obligation, concurrently, it runs the status check, the rate validity history check over the
 * whole list and two net-due-date checks, in that order. Only after every obligation completes
 * does it run the payment application validation, whose result becomes the method's result.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.types;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.obligation.maintenance.validations.common.MaintenanceParam;
import co.com.bancolombia.usecase.obligation.maintenance.validations.date.ValidateNetDueDateUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.paymentapplication.ValidatePaymentApplicationToObligationUseCase;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class MaintenanceCFVN000UseCase {


  private final CommonValidationUseCase commonValidationUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;
  private final ValidateNetDueDateUseCase validateNetDueDateUseCase;


  public Mono<Boolean> validate(String maintenanceCodeType, MaintenanceParam<LocalDate> maintenanceParam,
      List<Obligation> obligationList) {
    // then discards the Booleans of earlier steps, so only an error stops the chain. The history
    // check repeats once per obligation. With an empty list, only the payment application check
    // runs.
    return Flux.fromIterable(obligationList)
        .flatMap(obligation -> commonValidationUseCase.validateObligationStatus(obligation, obligationList.size())
            .then(commonValidationUseCase.validateRateValidityHistory(obligationList))
            .then(validateNetDueDateUseCase.getValidatorNetDueDateMoreDaysWhitCost(maintenanceParam.getValue(), obligation))
            .then(validateNetDueDateUseCase.getValidatorMaintenanceValueBeforeDisbursementDate(maintenanceParam.getValue(), obligation, obligationList.size()))
        )
        .then(validatePaymentApplicationToObligationUseCase.validate(maintenanceParam.getMaintenanceDate(), obligationList,
            maintenanceCodeType));
  }



}
