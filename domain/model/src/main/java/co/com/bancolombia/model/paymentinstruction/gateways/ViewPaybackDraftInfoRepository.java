/*
 * Read contract over payback draft view rows, filtered by maintenance id and paged.
 */
package co.com.bancolombia.model.paymentinstruction.gateways;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewPaybackDraftInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewPaybackDraftInfo;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewPaybackDraftInfoRepository {

    Flux<ViewPaybackDraftInfo> findAll(FilterViewPaybackDraftInfo filter);
    /**
     * Takes the same filter as findAll, so callers can pair a page of rows with a total count.
     */
    Mono<Long> getCountPaybackDrafts(FilterViewPaybackDraftInfo filter);
}
