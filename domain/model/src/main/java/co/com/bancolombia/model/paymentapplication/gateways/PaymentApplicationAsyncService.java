/*
 * Declares asynchronous operations that finish or discard a payment application; both return
 * Mono<Void>, so callers learn only of completion or error.
 */
package co.com.bancolombia.model.paymentapplication.gateways;

import java.math.BigDecimal;

import reactor.core.publisher.Mono;

public interface PaymentApplicationAsyncService {

    Mono<Void> finishPaymentApplication(Long paymentApplicationId, BigDecimal totalPrincipalValue,
            BigDecimal totalRemunerativeValue);

    Mono<Void> discardPaymentApplication(String idAutomaticApplication, Long paymentApplicationId, Long paymentId,
            Long paybackDraftId);
}
