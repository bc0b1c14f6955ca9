/*
 * Port that updates quota balances for a limits request and origin process.
 */
package co.com.bancolombia.model.quotafactoring.gateways;

import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;

import reactor.core.publisher.Mono;

public interface QuotaFactoringGateway {

    Mono<Void> updateQuotaBalances(QuotaFactoringLimitsRequest request, String originProcess);
}
