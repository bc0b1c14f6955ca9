/*
 * Persistence contract for payment instructions: saving one, listing them by payment application
 * or by payment filtered by state, and reading per-obligation paid values and the last applied
 * instruction.
 */
package co.com.bancolombia.model.paymentinstruction.gateways;

import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction.State;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PaymentInstructionRepository {

    Mono<PaymentInstruction> savePaymentInstruction(PaymentInstruction paymentInstruction);

    /**
     * State is PaymentInstruction.State, the same enum the payment-id query takes.
     */
    Flux<PaymentInstruction> getInstructionsByPaymentApplicationId(Long paymentApplicationId, State state);

    Flux<PaymentInstruction> getInstructionsByPaymentId(Long paymentId, State state);

    Flux<Long> getPaymentApplicationInstructions(List<Long> obligationIds);

    Mono<PayedValuesObligation> getPayedValuesByObligation(Long obligationId);

    Mono<PaymentInstruction> getLastPaymentInstructionApplied(Long obligationId);

    Mono<PaymentInstruction> getPaymentInstructionApplied(Long paybackDraftId);
}
