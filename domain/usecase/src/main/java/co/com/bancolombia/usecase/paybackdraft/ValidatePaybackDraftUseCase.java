/*
 * Reverses the payback draft tied to a payment instruction. The draft is saved as ANNULLED and the
 * input pair is handed back unchanged. If the draft had already been paid out, a DPP receivable
 * for its net amount is created and accounting movements are generated after that save. With no
 * draft found, the pair passes straight through.
 */
package co.com.bancolombia.usecase.paybackdraft;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementReceivablesUseCase;
import co.com.bancolombia.usecase.receivables.CreateReceivableUseCase;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@AllArgsConstructor
public class ValidatePaybackDraftUseCase {

    private final PaybackDraftRepository paybackDraftRepository;
    private final CreateReceivableUseCase createReceivableUseCase;
    private final GenerateAccountingMovementReceivablesUseCase generateAccountingMovementReceivablesUseCase;

    public Mono<Tuple2<PaymentInstruction, Obligation>> validatePaybackDraft(
            Tuple2<PaymentInstruction, Obligation> paymentInstructionObligation, String clientDocument) {
        PaymentInstruction paymentInstruction = paymentInstructionObligation.getT1();
        Obligation obligation = paymentInstructionObligation.getT2();
        return paybackDraftRepository.findByPaymentInstruction(paymentInstruction.getId())
                .flatMap(paybackDraft -> {
                    // This default just re-emits the input. It is kept as the tail of both
                    // branches.
                    Mono<Tuple2<PaymentInstruction, Obligation>> saveReceivable =
                            Mono.just(paymentInstructionObligation);
                    // Only a draft in PAYED_DRAFT state gets the receivable and accounting steps.
                    // Any other state is simply annulled.
                    if (paybackDraft.getState().equals(PaybackDraft.State.PAYED_DRAFT)) {
                        // The receivable's value is the discount minus withholding minus GMF,
                        // which matches the net draft value computed at generation. It starts with
                        // nothing paid.
                        saveReceivable = createReceivableUseCase.createReceivable(Receivable.builder()
                                        .clientId(obligation.getClientId())
                                        .value(paybackDraft.getSharedDiscountValue().subtract(paybackDraft.getRftValue())
                                                .subtract(paybackDraft.getGmfValue()))
                                        .paidValue(BigDecimal.ZERO)
                                        .state(Receivable.State.CREATED)
                                        .type(Receivable.Type.DPP)
                                        .description("Anulaci\u00f3n de aplicaci\u00f3n de pago con DPP girado")
                                        .createdAt(LocalDateTime.now())
                                        .paymentInstructionId(paymentInstruction.getId())
                                        .build())
                                .flatMap(receivable -> generateAccountingMovementReceivablesUseCase
                                        .generateAccountMovements(obligation, paybackDraft, clientDocument))
                                .then(saveReceivable);
                    }
                    // The receivable chain is lazy and runs only when then subscribes to it. The
                    // ANNULLED save therefore finishes first, and a failed save stops the
                    // receivable and accounting steps.
                    return paybackDraftRepository.savePaybackDraft(
                                    paybackDraft.toBuilder().state(PaybackDraft.State.ANNULLED).build())
                            .then(saveReceivable);
                })
                .defaultIfEmpty(paymentInstructionObligation);
    }

}
