/*
 * Reactive read port for the client-invoice-obligation view: a paged lookup by obligation ids, a
 * separate count over the same id list, a single lookup and an unpaged list lookup.
 */
package co.com.bancolombia.model.obligation.viewclientinvoiceobligation.gateways;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewClientInvoiceObligationRepository {

    Flux<ViewClientInvoiceObligation> findByObligationIdIn(List<Long> obligationIds, Integer page, Integer size);

    Mono<Long> getCountObligationIdIn(List<Long> obligationIds);

    Mono<ViewClientInvoiceObligation> findByObligationId(Long obligationId);

    Flux<ViewClientInvoiceObligation> findByObligationIds(List<Long> obligationIds);
}
