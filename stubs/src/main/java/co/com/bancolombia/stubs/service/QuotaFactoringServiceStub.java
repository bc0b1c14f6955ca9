// Stand-in for QuotaFactoringService: the bank's factoring quota service. Each client and modality sequence has a
// limit (stubs.quota-factoring.limits, else stubs.quota-factoring.default-limit); a request consumes its value from
// the available quota (consumeQuota not false) or gives it back (consumeQuota false) and answers the quota left.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;
import co.com.bancolombia.model.quotafactoring.gateways.QuotaFactoringService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class QuotaFactoringServiceStub implements QuotaFactoringService {

    private final BigDecimal defaultLimit;
    private final Map<String, BigDecimal> available = new HashMap<>();
    private final List<Movement> movements = new ArrayList<>();

    public QuotaFactoringServiceStub(Environment environment) {
        Binder binder = Binder.get(environment);
        defaultLimit = binder.bind("stubs.quota-factoring.default-limit", BigDecimal.class).orElse(null);
        binder.bind("stubs.quota-factoring.limits", Bindable.listOf(Limit.class)).orElse(List.of())
                .forEach(limit -> available.put(key(limit.getClientId(), limit.getSequence()), limit.getLimit()));
    }

    @Override
    public Mono<String> updateQuotaFactoringValues(QuotaFactoringLimitsRequest request, String originProcess) {
        return Mono.fromCallable(() -> update(request, originProcess).toPlainString());
    }

    public List<Movement> recorded() {
        synchronized (available) {
            return new ArrayList<>(movements);
        }
    }

    private BigDecimal update(QuotaFactoringLimitsRequest request, String originProcess) {
        synchronized (available) {
            String key = key(request.getClientId(), request.getSequence());
            BigDecimal quota = available.getOrDefault(key, defaultLimit);
            if (quota == null) {
                throw new IllegalStateException("El cliente " + request.getClientId()
                        + " no tiene cupo para la secuencia " + request.getSequence());
            }
            BigDecimal value = request.getValue() == null ? BigDecimal.ZERO : request.getValue();
            if (Boolean.FALSE.equals(request.getConsumeQuota())) {
                quota = quota.add(value);
            } else if (quota.compareTo(value) < 0) {
                throw new IllegalStateException("Cupo insuficiente para el cliente " + request.getClientId()
                        + ": disponible " + quota.toPlainString() + ", solicitado " + value.toPlainString());
            } else {
                quota = quota.subtract(value);
            }
            available.put(key, quota);
            movements.add(new Movement(request.toBuilder().build(), originProcess, quota));
            return quota;
        }
    }

    private static String key(Long clientId, Integer sequence) {
        return clientId + "/" + sequence;
    }

    public record Movement(QuotaFactoringLimitsRequest request, String originProcess, BigDecimal available) {
    }

    @Data
    public static class Limit {
        private Long clientId;
        private Integer sequence;
        private BigDecimal limit;
    }
}
