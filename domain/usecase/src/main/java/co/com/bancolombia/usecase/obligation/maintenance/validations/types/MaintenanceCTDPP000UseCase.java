/*
 * Validates a maintenance whose BigDecimal value goes to the new-rate validator. It checks that
 * value, adds the payment application check unless some obligation is canceled, then checks rate
 * validity history across the list. Last, it checks pending DPP disbursements only when a feature
 * flag is on. Any error ends the chain, and the Booleans of intermediate steps are discarded by
 * then.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.types;

import co.com.bancolombia.model.featureflag.gateways.FeatureFlagServices;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.usecase.obligation.maintenance.validations.common.MaintenanceParam;
import co.com.bancolombia.usecase.obligation.maintenance.validations.paymentapplication.ValidatePaymentApplicationToObligationUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.rate.ValidateNewRateUseCase;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

@RequiredArgsConstructor
public class MaintenanceCTDPP000UseCase {

    private final ValidateNewRateUseCase validateNewRateUseCase;
    private final ValidatePaymentApplicationToObligationUseCase validatePaymentApplicationToObligationUseCase;
    private final CommonValidationUseCase commonValidationUseCase;
    private final FeatureFlagServices featureFlagServices;

    public Mono<Boolean> validate(List<Obligation> obligationList, MaintenanceParam<BigDecimal> maintenanceParam, String maintenanceType) {
        // Both branches pass the maintenance date as both date arguments of the rate validator.
        return isObligationCanceled(obligationList)
                .flatMap(aBoolean -> {
                    // A canceled obligation skips the payment application check
                    if (TRUE.equals(aBoolean))
                        return validateNewRateUseCase.validate(maintenanceParam.getMaintenanceDate(),
                                maintenanceParam.getMaintenanceDate(), maintenanceParam.getValue());
                    else
                        return validateNewRateUseCase
                                .validate(maintenanceParam.getMaintenanceDate(),
                                        maintenanceParam.getMaintenanceDate(), maintenanceParam.getValue())
                                .then(validatePaymentApplicationToObligationUseCase
                                        .validate(maintenanceParam.getMaintenanceDate(), obligationList, maintenanceType));
                })
                .then(commonValidationUseCase.validateRateValidityHistory(obligationList))
                .then(
                        featureFlagServices.getFeatureFlag("FF_MAINTENANCE_ENABLED_VALIDATE_DPP_PENDING_REFUND")
                                .flatMap(res -> TRUE.equals(res) ? commonValidationUseCase.validatePendingDPPDisbursement(obligationList)
                                        : Mono.just(TRUE)
                                )
                );
    }


    /**
     * Maps each state to TRUE when it is CANCELED and reports whether any is TRUE. States CURRENT
     * and CANCELED give TRUE; an empty list gives FALSE.
     */
    private Mono<Boolean> isObligationCanceled(List<Obligation> obligationList) {
        return Flux.fromIterable(obligationList)
                .flatMap(obligation -> obligation.getState().equals(ObligationStatus.CANCELED)
                        ? Mono.just(TRUE) : Mono.just(FALSE)
                )
                .collectList()
                .flatMap(booleans -> booleans.stream().anyMatch(aBoolean -> aBoolean.equals(TRUE)) ? Mono.just(TRUE)
                        : Mono.just(FALSE));
    }

}
