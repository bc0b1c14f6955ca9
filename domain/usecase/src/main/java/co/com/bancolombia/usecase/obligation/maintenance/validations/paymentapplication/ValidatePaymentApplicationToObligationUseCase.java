/*
 * Blocks a maintenance when any of the given obligations already has an applied payment that falls
 * in the relevant date range. The obligation ids are collected into one list and sent to the
 * instruction repository. Each returned instruction is resolved to a payment application through
 * the REST service, and each application is tested for APPLIED state and a date rule. any stops at
 * the first match and turns it into a MaintenanceException; otherwise the result is TRUE.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.paymentapplication;

import co.com.bancolombia.model.obligation.AbstractObligationBase;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationRestService;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ValidatePaymentApplicationToObligationUseCase {
    private final PaymentInstructionRepository paymentInstructionRepository;
    private final PaymentApplicationRestService paymentApplicationRestService;
    /**
     * Matched case-sensitively with equals, so a null or differently cased state never counts as
     * applied.
     */
    private static final String APPLIED = "APPLIED";

    public Mono<Boolean> validate(LocalDate maintenanceDate, List<Obligation> obligationList, String maintenanceCode) {
        // For an empty obligation list, any emits false for the empty stream, so the result is
        // TRUE without an error.
        return Flux.fromIterable(obligationList)
                .map(AbstractObligationBase::getId)
                .collectList()
                .flatMapMany(paymentInstructionRepository::getPaymentApplicationInstructions)
                .flatMap(paymentApplicationRestService::getPaymentApplicationById)
                .any(paymentApplication -> APPLIED.equals(paymentApplication.getState())
                        && validateMaintenanceType(paymentApplication, maintenanceCode, maintenanceDate))
                .flatMap(anyApplied -> {
                    // Boolean.TRUE.equals tolerates a null flag and treats it as false.
                    if (Boolean.TRUE.equals(anyApplied)) {
                        // The message wording depends only on the size of the list, not on how
                        // many obligations have applied payments.
                        return Mono.error(new MaintenanceException(obligationList.size() == 1 ?
                                "La obligación tiene pagos aplicados."
                                : "Alguna de las obligaciones tiene pagos aplicados, no es posible realizar la solicitud."));
                    } else {
                        return Mono.just(Boolean.TRUE);
                    }
                })
                .defaultIfEmpty(Boolean.TRUE);
    }

    private boolean validateMaintenanceType(PaymentApplication paymentApplication, String maintenanceCode, LocalDate maintenanceDate) {
        // For PVT002, before the maintenance date or on/after it covers every ordering of the two
        // dates, so any applied payment with a non-null date counts.
        if (MaintenanceType.PVT002.toString().equals(maintenanceCode)) {
            return maintenanceDate.isBefore(paymentApplication.getPaymentDate())
                    || isPaymentDateBeforeMaintenanceDate(paymentApplication.getPaymentDate(), maintenanceDate);
        } else {
            // For other codes, only payments dated on or before the maintenance date count; a
            // payment one day after the maintenance date is ignored.
            return isPaymentDateBeforeMaintenanceDate(paymentApplication.getPaymentDate(), maintenanceDate);
        }
    }

    private boolean isPaymentDateBeforeMaintenanceDate(LocalDate paymentDate, LocalDate maintenanceDate) {
        // Equivalent to not isBefore: true when the payment date is on or before the maintenance
        // date.
        return maintenanceDate.isAfter(paymentDate) || maintenanceDate.isEqual(paymentDate);
    }
}
