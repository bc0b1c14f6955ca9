/*
 * Declares reactive queries over obligation views: lookup by id, searches by optional parameters,
 * filter objects, client documents or obligation numbers, paged listings, and a count for a
 * filter.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationRepository {

    Mono<ViewObligation> findByObligationId(Long id);

    /**
     * Each criterion arrives as an Optional, so callers pass Optional.empty() instead of null for
     * an absent value.
     */
    Flux<ViewObligation> findByParams(Optional<String> documentNumber, Optional<Integer> productModalitySequence, Optional<LocalDate> netDueDate, Optional<LocalDate> totalDueDate);

    Flux<ViewObligation> findByFilter(final FilterViewObligationInfo filter);

    Flux<ViewObligation> findByClientDocuments(List<String> clientDocuments);

    /**
     * Paging comes as separate page and size arguments here, while ObligationFilter carries its
     * paging through PaginationFilter.
     */
    Flux<ViewObligation> findAllByDocumentNumberAndStateIn(String documentNumber, Integer page, Integer size);

    /**
     * Same signature as findByClientDocuments; only the name differs.
     */
    Flux<ViewObligation> findByClientDocument(List<String> clientDocuments);

    Flux<ViewObligation> findAllByShortNameAndStateIn(String shortName, Integer page, Integer size);

    Flux<ViewObligation> findNumberObligation(final ObligationFilter filter);

    Flux<ViewObligation> findByObligationNumber(List<String> numberObligations);

    /**
     * Takes the same filter type as findByFilter.
     */
    Mono<Long> getCountObligations(FilterViewObligationInfo data);
}
