/*
 * Port through which the domain creates an account payable; the returned Mono<Void> signals only
 * completion or an error.
 */
package co.com.bancolombia.model.accountpayable.gateways;

import co.com.bancolombia.model.accountpayable.AccountPayable;

import reactor.core.publisher.Mono;

public interface AccountPayableService {
    Mono<Void> createAccountPayable(AccountPayable accountPayable);
}
