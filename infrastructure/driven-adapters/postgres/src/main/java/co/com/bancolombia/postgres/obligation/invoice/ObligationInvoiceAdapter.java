/*
 * Implements the domain ObligationInvoiceRepository over the reactive
 * ObligationInvoiceDataRepository. It maps domain objects to data rows with the mapper and back,
 * and turns any database error into a TechnicalException that keeps only the original message.
 */
package co.com.bancolombia.postgres.obligation.invoice;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.gateways.ObligationInvoiceRepository;
import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ObligationInvoiceAdapter implements ObligationInvoiceRepository {
    private final ObligationInvoiceDataRepository obligationInvoiceDataRepository;
    private final ObligationInvoiceMapper mapper;
    @Override
    public Mono<ObligationInvoice> create(ObligationInvoice obligationsInvoice) {
        // The entity returned is mapped from what save emits, not from the argument.
        return obligationInvoiceDataRepository.save(mapper.toData(obligationsInvoice))
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<ObligationInvoice> getByObligationIds(List<Long> obligationIds) {
        return obligationInvoiceDataRepository.getObligationInvoicesByObligationIds(obligationIds)
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Mono<ObligationInvoice> getByInvoiceId(Long invoiceId) {
        // Completes empty when no row has this invoice id; more than one match is an error, which
        // reaches the caller as TechnicalException.
        return obligationInvoiceDataRepository.getByInvoiceId(invoiceId)
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }
}
