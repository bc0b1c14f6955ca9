/*
 * Exposes creation and lookup of obligation invoices by passing each call unchanged to the
 * injected repository and returning its reactive result.
 */
package co.com.bancolombia.usecase.obligation.invoice;

import co.com.bancolombia.model.obligation.gateways.ObligationInvoiceRepository;
import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;

import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@AllArgsConstructor
public class ObligationInvoiceUseCase {

    /**
     * Filled by the Lombok-generated constructor; each method delegates here, so handling of empty
     * lists or unknown ids comes from the repository.
     */
    private final ObligationInvoiceRepository obligationInvoiceRepository;

    public Mono<ObligationInvoice> create(ObligationInvoice obligationInvoice) {
        return this.obligationInvoiceRepository.create(obligationInvoice);
    }
    /**
     * Returns a Flux because several invoices may match the given ids.
     */
    public Flux<ObligationInvoice> getByObligationIds(List<Long> obligationIds) {
        return this.obligationInvoiceRepository.getByObligationIds(obligationIds);
    }

    public Mono<ObligationInvoice> getByInvoiceId(Long invoiceId) {
        return this.obligationInvoiceRepository.getByInvoiceId(invoiceId);
    }
}
