/*
 * Validates a rate maintenance with steps run strictly in this order: the new value against the
 * maintenance date, payment application, rate validity history once for the whole list, and last
 * the status of every obligation. The first error ends the chain.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.types;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.obligation.maintenance.validations.common.MaintenanceParam;
import co.com.bancolombia.usecase.obligation.maintenance.validations.paymentapplication.ValidatePaymentApplicationToObligationUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.rate.ValidateNewRateUseCase;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class MaintenanceCTR001UseCase {

  private final ValidateNewRateUseCase validateNewRateUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;
  private final CommonValidationUseCase commonValidationUseCase;

  public Mono<Boolean> validate(MaintenanceParam<BigDecimal> maintenanceParam, String maintenanceCode,
      List<Obligation> obligationList) {
    return validateNewRateUseCase.validate(maintenanceParam.getMaintenanceDate(),
          maintenanceParam.getMaintenanceDate(), maintenanceParam.getValue())
        .then(validatePaymentApplicationToObligationUseCase.validate(maintenanceParam.getMaintenanceDate(), obligationList,
            maintenanceCode))
        .then(commonValidationUseCase.validateRateValidityHistory(obligationList))
        .then(
            Flux.fromIterable(obligationList)
            .flatMap(obligation -> Mono.just(obligation)
                .filterWhen(res -> commonValidationUseCase.validateObligationStatus(res, obligationList.size()))
            )
            .then(Mono.just(Boolean.TRUE))
        );
  }

}
