/*
 * Stores one accounting movement detail through its repository and returns the saved entity.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingMovementDetail;
import co.com.bancolombia.model.accounting.gateways.AccountingMovementDetailRepository;
import co.com.bancolombia.model.exception.TechnicalException;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class CreateAccountingMovementDetailUseCase {
  private final AccountingMovementDetailRepository accountingMovementDetailRepository;

  public Mono<AccountingMovementDetail> createAccountingMovementDetail(
      AccountingMovementDetail accountingMovementDetail) {
    // Any repository error reaches the caller as a TechnicalException that carries the same
    // message.
    return accountingMovementDetailRepository.createAccountingMovementDetail(accountingMovementDetail)
        .onErrorMap(e -> new TechnicalException(e.getMessage()));
  }

}
