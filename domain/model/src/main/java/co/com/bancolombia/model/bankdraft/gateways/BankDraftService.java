/*
 * Port for creating a bank draft; the returned Mono carries only completion or error.
 */
package co.com.bancolombia.model.bankdraft.gateways;

import co.com.bancolombia.model.bankdraft.BankDraft;

import reactor.core.publisher.Mono;

public interface BankDraftService {

    Mono<Void> createBankDraft(BankDraft bankDraft);
}
