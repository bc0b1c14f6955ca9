// Stand-in for PaymentApplicationRestService: the payments system's REST service for payment applications,
// answering from the payment applications added with addPaymentApplication.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationRestService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class PaymentApplicationRestServiceStub implements PaymentApplicationRestService {

    private final Map<Long, PaymentApplication> applications = new ConcurrentHashMap<>();
    private final Map<Long, Long> applicationByPaybackDraft = new ConcurrentHashMap<>();

    @Override
    public Mono<PaymentApplication> getPaymentApplicationById(Long paymentApplicationId) {
        return Mono.justOrEmpty(paymentApplicationId).mapNotNull(applications::get).map(this::copy);
    }

    @Override
    public Mono<PaymentApplication> getPaymentByPaybackDraftId(Long idPaybackDraft) {
        return Mono.justOrEmpty(idPaybackDraft).mapNotNull(applicationByPaybackDraft::get)
                .flatMap(this::getPaymentApplicationById);
    }

    @Override
    public Flux<PaymentApplication> getPaymentApplicationByDocumentClientAndState(String documentClient,
                                                                                 String state) {
        return Flux.fromIterable(applications.values())
                .filter(application -> Objects.equals(application.getClientDocument(), documentClient)
                        && Objects.equals(application.getState(), state))
                .map(this::copy);
    }

    // paybackDraftId: the payback draft the application paid, or null
    public void addPaymentApplication(PaymentApplication paymentApplication, Long paybackDraftId) {
        applications.put(paymentApplication.getId(), copy(paymentApplication));
        if (paybackDraftId != null) {
            applicationByPaybackDraft.put(paybackDraftId, paymentApplication.getId());
        }
    }

    private PaymentApplication copy(PaymentApplication paymentApplication) {
        return paymentApplication.toBuilder().build();
    }
}
