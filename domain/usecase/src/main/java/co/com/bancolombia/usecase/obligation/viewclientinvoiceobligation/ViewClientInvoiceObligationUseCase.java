package co.com.bancolombia.usecase.obligation.viewclientinvoiceobligation;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;
import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.gateways.ViewClientInvoiceObligationRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Use case: view client invoice obligation.
 */
@RequiredArgsConstructor
public class ViewClientInvoiceObligationUseCase {

    private final ViewClientInvoiceObligationRepository invoiceObligationRepository;

    /**
     * Find invoices by obligation IDs.
     * @param obligationIds List of obligation IDs
     * @param page Page number
     * @param size Page size
     * @return Flux of ViewClientInvoiceObligation
     */
    public Flux<ViewClientInvoiceObligation> findByObligationIds(
            List<Long> obligationIds, Integer page, Integer size) {
        // Paged query. The count below takes the same id list, so callers can derive the total
        // number of pages from it.
        return invoiceObligationRepository.findByObligationIdIn(obligationIds, page, size);
    }

    /**
     * Get count of invoices by obligation IDs.
     * @param obligationIds List of obligation IDs
     * @return Mono of Long
     */
    public Mono<Long> getCountByObligationIds(List<Long> obligationIds) {
        // Counts over the same id list as the paged query, without page bounds.
        return invoiceObligationRepository.getCountObligationIdIn(obligationIds);
    }

    /**
     * Find invoices by obligation IDs.
     * @param obligationIds List of obligation IDs
     * @return Flux of ViewClientInvoiceObligation
     */
    public Flux<ViewClientInvoiceObligation> findByObligationId(List<Long> obligationIds) {
        // Calls a different repository method with no page or size, so every invoice for the given
        // ids is returned.
        return invoiceObligationRepository.findByObligationIds(obligationIds);
    }

}
