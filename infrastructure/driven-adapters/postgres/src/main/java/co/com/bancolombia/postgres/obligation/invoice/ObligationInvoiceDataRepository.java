/*
 * Reactive Spring Data access to schsaf.tbl_obligation_invoice rows by obligation or invoice.
 */
package co.com.bancolombia.postgres.obligation.invoice;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationInvoiceDataRepository extends ReactiveCrudRepository<ObligationInvoiceData, Long> {
    /**
     * The list binds into IN (:ids) with one placeholder per id.
     */
    @Query("SELECT * FROM schsaf.tbl_obligation_invoice WHERE obligation_id IN (:ids)")
    Flux<ObligationInvoiceData> getObligationInvoicesByObligationIds(List<Long> ids);

    /**
     * Query derived from the method name, filtering on invoice_id.
     */
    Mono<ObligationInvoiceData> getByInvoiceId(Long invoiceId);
}
