/*
 * Reactive lookups of payment applications: by id or by payback draft id as a single Mono, or by
 * client document and state as a Flux.
 */
package co.com.bancolombia.model.paymentapplication.gateways;

import co.com.bancolombia.model.paymentapplication.PaymentApplication;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PaymentApplicationRestService {

    Mono<PaymentApplication> getPaymentApplicationById(Long paymentApplicationId);

    Mono<PaymentApplication> getPaymentByPaybackDraftId(Long idPaybackDraft);

    Flux<PaymentApplication> getPaymentApplicationByDocumentClientAndState(String documentClient, String state);

}
