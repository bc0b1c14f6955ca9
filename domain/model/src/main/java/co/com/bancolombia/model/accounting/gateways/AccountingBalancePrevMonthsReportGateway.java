/*
 * Reactive contract that yields a report as raw bytes for an account type.
 */
package co.com.bancolombia.model.accounting.gateways;

import reactor.core.publisher.Mono;

public interface AccountingBalancePrevMonthsReportGateway {
    Mono<byte[]> getData(String accountType);
}
