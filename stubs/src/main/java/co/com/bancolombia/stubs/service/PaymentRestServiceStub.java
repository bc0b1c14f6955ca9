// Stand-in for PaymentRestService: the payments system's REST service. The payments not yet applied come from the
// settings stubs.pending-payments; the answer is the value pending application summed per payer.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.payment.PaymentBase;
import co.com.bancolombia.model.payment.gateways.PaymentRestService;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class PaymentRestServiceStub implements PaymentRestService {

    private final List<PaymentBase> pendingPayments;

    public PaymentRestServiceStub(Environment environment) {
        pendingPayments = Binder.get(environment).bind("stubs.pending-payments", Bindable.listOf(PaymentBase.class))
                .orElse(List.of());
    }

    @Override
    public Flux<PaymentBase> findAllPaymentPendingAllPayers() {
        return Flux.defer(() -> {
            Map<String, BigDecimal> pendingByPayer = new LinkedHashMap<>();
            pendingPayments.forEach(payment -> pendingByPayer.merge(payment.getNitPayer(),
                    payment.getValuePendingApplication() == null ? BigDecimal.ZERO
                            : payment.getValuePendingApplication(), BigDecimal::add));
            return Flux.fromIterable(pendingByPayer.entrySet())
                    .map(entry -> PaymentBase.builder().nitPayer(entry.getKey())
                            .valuePendingApplication(entry.getValue()).build());
        });
    }
}
