/*
 * Reactive contract that yields report bytes for a cut and a date.
 */
package co.com.bancolombia.model.accounting.gateways;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface AccountingBalanceReportGateway {
    Mono<byte[]> getData(String cut, LocalDate date);
}
