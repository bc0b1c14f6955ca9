/*
 * Looks up the payback draft linked to a payment instruction and returns a copy that carries only
 * its amounts, client type and ids, with any failure turned into a TechnicalException. A second
 * lookup by maintenance id is handed straight to the repository.
 */
package co.com.bancolombia.usecase.paybackdraft;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class FindPaybackDraftUseCase {
    private final PaybackDraftRepository paybackDraftRepository;

    public Mono<PaybackDraft> getPaybackDraftByPaymentInstructionId(Long id) {
        // An empty repository result stays empty. Any error, including one raised while copying,
        // is rethrown as a TechnicalException that keeps only the original message.
        return this.paybackDraftRepository.findByPaymentInstruction(id)
                .flatMap(this::buildPaybackDraft)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));

    }

    private Mono<PaybackDraft> buildPaybackDraft(PaybackDraft paybackDraft) {
        // The copy keeps seven fields. State, client id, timestamps and draft type are left unset
        // on the returned object.
        return Mono.just(PaybackDraft.builder()
                        .id(paybackDraft.getId())
                        .sharedDiscountValue(paybackDraft.getSharedDiscountValue())
                        .rftValue(paybackDraft.getRftValue())
                        .gmfValue(paybackDraft.getGmfValue())
                        .paybackDraftValue(paybackDraft.getPaybackDraftValue())
                        .typeClient(paybackDraft.getTypeClient())
                        .paymentInstructionId(paybackDraft.getPaymentInstructionId())
                        .build())
                .defaultIfEmpty(PaybackDraft.builder().build());
    }

    public Mono<PaybackDraft> findPaybackDraftByIdMaintenance(Long idMaintenance) {
        // Unlike the lookup by payment instruction, errors here reach the caller unwrapped.
        return this.paybackDraftRepository.findPaybackDraftByIdMaintenance(idMaintenance);
    }
}
