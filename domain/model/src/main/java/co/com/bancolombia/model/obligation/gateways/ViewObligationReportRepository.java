/*
 * Read port for the obligation report view and the view of obligations ready for
 * payment-instruction application. It supports lookups by client document, holder or filter,
 * paging, counts, expired obligations and definitive conciliation by payment date.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.ViewObligationReport;
import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationReportRepository {

    /**
     * Returns a Long count, while the enriched instruction count below returns an Integer.
     */
    Mono<Long> countByClientHolder(String documentNumber);

    /**
     * Takes explicit page and size values; the other document lookups return every match.
     */
    Flux<ViewObligationReport> findByDocumentDocument(String documentNumber, Integer page, Integer size);

    Flux<ViewObligationReport> findByDocumentClient(String documentNumber);

    Flux<ViewObligationReport> findByHolderClient(String documentNumber);

    Flux<ViewObligationReport> findByDocumentClientExpired(String documentNumber);

    Flux<ViewObligationReport> findAllNumberInvoices(ObligationFilter filter);

    Flux<ViewObligationReport> findAllProviderOfObligation(FilterViewObligationInfo filter);

    Flux<ViewObligationReport> findAllHolderOfObligation();

    Flux<ViewObligationsForInstructionApp> findObligationsForInstructionApplication(ObligationsForInstructionApplicationRequest request);

    Flux<ViewObligationsForInstructionApp> definitiveConciliation(LocalDate paymentsDate);

    /**
     * Counts for the same request type used by findObligationsForInstructionApplication, so both
     * can share one request for paging.
     */
    Mono<Integer> findObligationsForInstructionApplicationEnrichedCount(ObligationsForInstructionApplicationRequest request);

}
