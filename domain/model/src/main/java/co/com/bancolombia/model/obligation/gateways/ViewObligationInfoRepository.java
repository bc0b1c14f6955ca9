/*
 * Declares read access to obligation info views, driven mostly by a FilterViewObligationInfo:
 * payer listings, filtered listings and a count, plus a single lookup by obligation id.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationInfoRepository {

    Flux<ViewObligationInfo> findListPayers(FilterViewObligationInfo data);

    Flux<ViewObligationInfo> findAll(FilterViewObligationInfo data);

    Mono<Long> getCountObligations(FilterViewObligationInfo data);

    /**
     * Unlike its siblings, this member is synchronous and returns a ViewObligationInfo directly
     * instead of a publisher.
     */
    ViewObligationInfo copyValues(ViewObligationInfo viewObligationInfo);

    Mono<ViewObligationInfo> findByObligationId(final Long id);
}
