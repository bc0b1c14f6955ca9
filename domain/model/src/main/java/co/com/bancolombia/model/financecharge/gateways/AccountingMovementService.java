/*
 * Port that hands an AccountingMovement off for generation and signals only completion or failure.
 */
package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.accounting.AccountingMovement;

import reactor.core.publisher.Mono;

public interface AccountingMovementService {
    Mono<Void> generateAccountingMovement(AccountingMovement accountingMovement);
}
