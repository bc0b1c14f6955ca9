/*
 * Declares reactive persistence for accounting balances, mostly keyed by account number, nature
 * and nit. It covers existence checks by creation date, lookups of the latest record overall or
 * within the current year, single and batch creation, and deletion.
 */
package co.com.bancolombia.model.accounting.gateways;

import co.com.bancolombia.model.accounting.AccountingBalance;

import java.time.LocalDate;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface AccountingBalanceRepository {
    Mono<Boolean> existRecordAccountingBalance(String accountNumber, String nature, LocalDate createdAt, String nit);
    Mono<AccountingBalance> getLastAccountingBalance(String accountNumber, String nature, String nit);
    Flux<AccountingBalance> createAll(List<AccountingBalance> accountingBalanceList);
    Mono<AccountingBalance> create(AccountingBalance accountingBalance);
    Mono<AccountingBalance> getLastAccountingBalanceInCurrentYear(String accountNumber, String nature, String nit);
    /**
     * Deletion takes only a creation date, with no account filter.
     */
    Mono<Void> deleteAccountingBalanceByCreatedAt(LocalDate createdAt);
    Flux<AccountingBalance> findAccountNumber();
}
