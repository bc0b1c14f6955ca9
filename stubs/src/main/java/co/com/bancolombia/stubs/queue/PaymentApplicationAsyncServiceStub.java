// Stand-in for PaymentApplicationAsyncService: the queue that tells the payments system a payment application
// finished or was discarded.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationAsyncService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class PaymentApplicationAsyncServiceStub implements PaymentApplicationAsyncService {

    private final List<Message> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> finishPaymentApplication(Long paymentApplicationId, BigDecimal totalPrincipalValue,
                                               BigDecimal totalRemunerativeValue) {
        return Mono.fromRunnable(() -> sent.add(new Message("finishPaymentApplication", paymentApplicationId,
                totalPrincipalValue, totalRemunerativeValue, null, null, null)));
    }

    @Override
    public Mono<Void> discardPaymentApplication(String idAutomaticApplication, Long paymentApplicationId,
                                                Long paymentId, Long paybackDraftId) {
        return Mono.fromRunnable(() -> sent.add(new Message("discardPaymentApplication", paymentApplicationId,
                null, null, idAutomaticApplication, paymentId, paybackDraftId)));
    }

    public List<Message> recorded() {
        return new ArrayList<>(sent);
    }

    public record Message(String kind, Long paymentApplicationId, BigDecimal totalPrincipalValue,
                          BigDecimal totalRemunerativeValue, String idAutomaticApplication, Long paymentId,
                          Long paybackDraftId) {
    }
}
