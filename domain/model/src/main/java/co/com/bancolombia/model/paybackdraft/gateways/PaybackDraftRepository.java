/*
 * Reactive persistence port for payback drafts, where Mono methods yield at most one draft or
 * value and Flux methods stream several. Lookups go by payment instruction, payment, maintenance,
 * obligation and state, alongside save and update.
 */
package co.com.bancolombia.model.paybackdraft.gateways;

import co.com.bancolombia.model.paybackdraft.PaybackDraft;

import java.math.BigDecimal;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PaybackDraftRepository {

    Mono<PaybackDraft> savePaybackDraft(PaybackDraft paybackDraft);

    Mono<PaybackDraft> findByPaymentInstruction(Long paymentInstruction);

    /**
     * Streams the drafts whose ids appear in the given list.
     */
    Flux<PaybackDraft> findAllByid(List<Long> ids);

    Mono<PaybackDraft> updatePaybackDraft(PaybackDraft paybackDraft);

    Flux<PaybackDraft> findPaybackDraftByMaintenance(Long maintenanceID);

    Mono<PaybackDraft> findPaybackDraftByIdMaintenance(Long maintenanceId);

    /**
     * Yields one BigDecimal for the obligation rather than a draft.
     */
    Mono<BigDecimal> findSharedDiscountValueByObligationId(Long obligationId);

    Mono<PaybackDraft> findByPaymentId(Long paymentId);

    Mono<PaybackDraft> findByObligationIdAndState(Long obligationId, String state);

    /**
     * Takes no filter argument, so it spans all clients.
     */
    Flux<PaybackDraft> getAllPaybackDraftsPedingAllClients();

    /**
     * Returns only a count of matching drafts, not the drafts themselves.
     */
    Mono<Long> findCountByObligationIdAndState(Long obligationId, String state);

}
