/*
 * Validates a rate maintenance. It rejects a future maintenance date and runs payment application
 * validation. Then it checks each obligation concurrently: the new value against the obligation's
 * creation date used as both date arguments, the status, and rate validity history over the whole
 * list.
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
public class MaintenanceCTN000UseCase {


  private final ValidateNewRateUseCase validateNewRateUseCase;
  private final CommonValidationUseCase commonValidationUseCase;
  private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;

  public Mono<Boolean> validate(MaintenanceParam<BigDecimal> maintenanceParam, String maintenanceCode,
                                List<Obligation> obligationList) {
    return commonValidationUseCase.validatorMaintenanceDateBeforeValueDate(maintenanceParam.getMaintenanceDate())
        .then(validatePaymentApplicationToObligationUseCase.validate(maintenanceParam.getMaintenanceDate(), obligationList,
            maintenanceCode))
        .then(
                Flux.fromIterable(obligationList)
                .flatMap(obligation -> Mono.just(obligation)
                    .filterWhen(res -> validateNewRateUseCase.
                        validate(res.getCreatedAt(), res.getCreatedAt(), maintenanceParam.getValue()))
                    .filterWhen(unused -> commonValidationUseCase.validateObligationStatus(obligation, obligationList.size()))
                    .filterWhen(unused -> commonValidationUseCase.validateRateValidityHistory(obligationList))
                )
                .then(Mono.just(Boolean.TRUE))
        );

  }

}
