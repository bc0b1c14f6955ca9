/*
 * Implements the domain balance gateway on the reactive repository and converts rows to domain
 * objects with the injected mapper. The existence check, both last-balance reads and create
 * replace any database error with a TechnicalException that keeps only the message. Delete,
 * findAccountNumber and createAll let errors through as they are. Work starts only when the caller
 * subscribes.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingBalance;
import co.com.bancolombia.model.accounting.gateways.AccountingBalanceRepository;
import co.com.bancolombia.model.exception.TechnicalException;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class AccountingBalanceRepositoryAdapter implements AccountingBalanceRepository {

    private final AccountingBalanceDataRepository accountingBalanceDataRepository;

    private final AccountingBalanceMapper accountingBalanceMapper;

    @Override
    public Mono<Boolean> existRecordAccountingBalance(
            String accountNumber, String nature, LocalDate date, String nit) {
        // Emits a single true or false, never empty, because the query is a count comparison.
        return accountingBalanceDataRepository.existRecordAccountingBalance(accountNumber, nature, date, nit)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }


    @Override
    public Mono<AccountingBalance> getLastAccountingBalance(String accountNumber, String nature, String nit) {
        // The query fills only account number, value, date, nit and nature, so the entity has a
        // null id, movementValue and lastUpdate. The result is empty when there are no rows for
        // the key.
        return accountingBalanceDataRepository.getLastAccountingBalance(accountNumber, nature, nit)
                .map(accountingBalanceMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Mono<AccountingBalance> getLastAccountingBalanceInCurrentYear(String accountNumber, String nature, String nit) {
        // The entity is a complete row from the current year; the result is empty if the key has
        // no balance this year.
        return accountingBalanceDataRepository.getLastAccountingBalanceInCurrentYear(accountNumber, nature, nit)
                .map(accountingBalanceMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Mono<Void> deleteAccountingBalanceByCreatedAt(LocalDate processDate) {
        // Deletes by date for all accounts; a failure reaches the caller as the original database
        // exception.
        return accountingBalanceDataRepository.deleteAccountingBalanceByCreatedAt(processDate);
    }

    @Override
    public Flux<AccountingBalance> findAccountNumber() {
        // Each emitted entity carries only account number, nit and nature.
        return accountingBalanceDataRepository.findByAccountNumber().map(accountingBalanceMapper::toEntity);
    }

    @Override
    public Mono<AccountingBalance> create(final AccountingBalance accountingBalance) {
        // The returned entity reflects the stored row, including the key generated on insert.
        return accountingBalanceDataRepository
                .save(accountingBalanceMapper.toData(accountingBalance))
                .map(accountingBalanceMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<AccountingBalance> createAll(final List<AccountingBalance> accountingBalance) {
        // The list is mapped eagerly at call time, so a null list throws immediately instead of
        // signalling an error through the Flux. The saved entities are emitted as saveAll returns
        // them.
        return accountingBalanceDataRepository
                .saveAll(accountingBalance
                        .stream()
                        .map(accountingBalanceMapper::toData)
                        .collect(Collectors.toList()))
                .map(accountingBalanceMapper::toEntity);
    }
}
