/*
 * Reactive gateway for obligation invoices: create returns the stored invoice, getByObligationIds
 * streams any number for the given ids, and getByInvoiceId looks up one.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationInvoiceRepository {

    Mono<ObligationInvoice> create(ObligationInvoice obligationInvoice);

    Flux<ObligationInvoice> getByObligationIds(List<Long> obligationIds);

    Mono<ObligationInvoice> getByInvoiceId(Long invoiceId);
}
