/*
 * Declares reactive reads of obligation rate and payment views, either one by obligation id or all
 * as a Flux.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationRatePaymentInfoRepository {

    Mono<ViewObligationRatePaymentInfo> findByObligationId(Long obligationId);

    Flux<ViewObligationRatePaymentInfo> findAll();

}
