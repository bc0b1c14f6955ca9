// Stand-in for QuotaFactoringGateway: the bank's factoring quota service call that receives the principal balance
// a client uses per product modality; keeps each update in order.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;
import co.com.bancolombia.model.quotafactoring.gateways.QuotaFactoringGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class QuotaFactoringGatewayStub implements QuotaFactoringGateway {

    private final List<Update> updates = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> updateQuotaBalances(QuotaFactoringLimitsRequest request, String originProcess) {
        return Mono.fromRunnable(() -> updates.add(new Update(request, originProcess)));
    }

    public List<Update> recorded() {
        return new ArrayList<>(updates);
    }

    public record Update(QuotaFactoringLimitsRequest request, String originProcess) {
    }
}
