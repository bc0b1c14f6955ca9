// Stand-in for PaymentToleranceService: the payments system's tolerance levels, read from the settings
// stubs.payment-tolerances.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.paymenttolerance.PaymentTolerance;
import co.com.bancolombia.model.paymenttolerance.gateways.PaymentToleranceService;

import java.util.List;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class PaymentToleranceServiceStub implements PaymentToleranceService {

    private final List<PaymentTolerance> tolerances;

    public PaymentToleranceServiceStub(Environment environment) {
        tolerances = Binder.get(environment)
                .bind("stubs.payment-tolerances", Bindable.listOf(PaymentTolerance.class))
                .orElse(List.of());
    }

    @Override
    public Flux<PaymentTolerance> getTolerances() {
        return Flux.fromIterable(tolerances).map(tolerance -> tolerance.toBuilder().build());
    }
}
