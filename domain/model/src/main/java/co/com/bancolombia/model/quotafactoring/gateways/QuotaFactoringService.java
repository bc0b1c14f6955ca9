/*
 * Port that updates quota factoring values and returns a String result.
 */
package co.com.bancolombia.model.quotafactoring.gateways;

import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;

import reactor.core.publisher.Mono;

public interface QuotaFactoringService {

    Mono<String> updateQuotaFactoringValues(QuotaFactoringLimitsRequest request, String originProcess);
}
