// Stand-in for AssessmentService: the bank's taxes service. The rates come from the settings as fractions
// (stubs.assessment.gmf-rate, stubs.assessment.withholding-rate) and are answered in the units the callers use:
// GMF per thousand, withholding tax in percent.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.assessment.Assessment;
import co.com.bancolombia.model.assessment.gateways.AssessmentService;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class AssessmentServiceStub implements AssessmentService {

    private static final BigDecimal ONE_THOUSAND = BigDecimal.valueOf(1000);
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    private final Environment environment;

    @Override
    public Mono<Assessment> getGmf() {
        return rate("stubs.assessment.gmf-rate")
                .map(rate -> Assessment.builder().isPercentage(Boolean.FALSE)
                        .value(rate.multiply(ONE_THOUSAND).stripTrailingZeros()).build());
    }

    @Override
    public Mono<Assessment> getWithholdingTax() {
        return rate("stubs.assessment.withholding-rate")
                .map(rate -> Assessment.builder().isPercentage(Boolean.TRUE)
                        .value(rate.multiply(ONE_HUNDRED).stripTrailingZeros()).build());
    }

    private Mono<BigDecimal> rate(String key) {
        return Mono.fromCallable(() -> environment.getProperty(key, BigDecimal.class))
                .switchIfEmpty(Mono.error(() -> new IllegalStateException("Falta la configuracion " + key)));
    }
}
