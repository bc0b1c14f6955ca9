/*
 * Builds the accounting balances for a process date from the movement-detail view and stores them.
 * Credit and debit details become balance rows in parallel. Each row's value is its movement plus
 * the last stored balance for the same account, nature and NIT. The rows are collected and written
 * in one step. On December 31 the list is first extended with zero rows for every known account,
 * and rows for accounts starting with 4, 5 or 25 are saved with value zero.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingBalance;
import co.com.bancolombia.model.accounting.AccountingNature;
import co.com.bancolombia.model.accounting.ViewAccountingMovementDetail;
import co.com.bancolombia.model.accounting.gateways.AccountingBalanceRepository;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementDetailRepository;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class CreateAccountingBalanceUseCase {
  private final AccountingBalanceRepository accountingBalanceRepository;
  private final ViewAccountingMovementDetailRepository viewAccountingMovementDetailRepository;

  /**
   * Account-number prefixes, checked with startsWith on the account number string.
   */
  private static final String ACCOUNT_FOUR = "4";
  private static final String ACCOUNT_FIVE = "5";
  private static final String ACCOUNT_TWENTY_FIVE = "25";
  /**
   * Together these two values mark December 31, the only date that takes the year-end path.
   */
  private static final Long MONTH_DECEMBER = 12L;
  private static final Long DAY_OF_THE_MONTH = 31L;

  /**
   * Both natures are merged and collected into one list before any row is written, so the write
   * step sees the whole day at once.
   */
  public Mono<Void> createAccountingBalance(LocalDate processDate) {
    return Flux.merge(
            buildAccountingBalanceByNature(AccountingNature.CREDIT.name(), processDate),
            buildAccountingBalanceByNature(AccountingNature.DEBIT.name(), processDate)
        ).collectList()
        .flatMapMany(accountingBalanceList -> createAccountingBalance(accountingBalanceList, processDate))
        .then();
  }

  private Flux<AccountingBalance> buildAccountingBalanceByNature(String nature, LocalDate processDate) {
    // Deletes balances already created for the date before reading the details, so rerunning a
    // date replaces its rows instead of adding to them. This step runs once for each nature.
    return accountingBalanceRepository.deleteAccountingBalanceByCreatedAt(processDate)
        .thenMany(viewAccountingMovementDetailRepository.getAccountingMovementDetail(nature, processDate))
        .flatMap(this::buildAccountingBalance)
        .flatMap(this::buildMovementAccountingBalance);
  }

  /**
   * Copies the detail's value into movementValue and sets lastUpdate to the current time. The
   * running value is filled in by the next step.
   */
  private Flux<AccountingBalance> buildAccountingBalance(ViewAccountingMovementDetail
                                                                    viewAccountingMovementDetail) {
    return Flux.just(AccountingBalance.builder()
        .createdAt(viewAccountingMovementDetail.getCreatedAt())
        .accountNumber(viewAccountingMovementDetail.getAccountNumber())
        .nit(viewAccountingMovementDetail.getNit())
        .movementValue(viewAccountingMovementDetail.getValue())
        .nature(viewAccountingMovementDetail.getNature())
        .lastUpdate(LocalDateTime.now())
        .build());

  }

  private Flux<AccountingBalance> buildMovementAccountingBalance(AccountingBalance accountingBalance) {
    // Accounts starting with 4 or 5 carry only the current year's last balance; all others carry
    // the last balance ever stored. If none is found, zero is used. Example: account 1105 with
    // movement 30 and a last balance of 100 gives 130; account 4105 with no balance yet this year
    // gives 30.
    return (!accountingBalance.getAccountNumber().startsWith(ACCOUNT_FOUR) &&
        !accountingBalance.getAccountNumber().startsWith(ACCOUNT_FIVE) ?
        accountingBalanceRepository.getLastAccountingBalance(accountingBalance.getAccountNumber(),
            accountingBalance.getNature(), accountingBalance.getNit()) :
        accountingBalanceRepository.getLastAccountingBalanceInCurrentYear(accountingBalance.getAccountNumber(),
            accountingBalance.getNature(), accountingBalance.getNit()))
        .switchIfEmpty(Mono.just(AccountingBalance.builder()
            .value(new BigDecimal(0))
            .build()))
        .map(lastAccountingBalance -> {
          accountingBalance.setValue(accountingBalance.getMovementValue()
              .add(lastAccountingBalance.getValue()));
          accountingBalance.setMovementValue(accountingBalance.getMovementValue());
          return accountingBalance;
        }).flux();
  }

  private Flux<AccountingBalance> createAccountingBalance(List<AccountingBalance> listAccountingBalance,
                                                          LocalDate processDate) {
    if (processDate.getMonthValue() == MONTH_DECEMBER && processDate.getDayOfMonth() == DAY_OF_THE_MONTH) {
      return createYearEndAccountingBalance(listAccountingBalance, processDate);
    }
    // Every other date saves the whole list in one bulk call.
    return accountingBalanceRepository.createAll(listAccountingBalance);
  }

  private Flux<AccountingBalance> createYearEndAccountingBalance
      (List<AccountingBalance> listAccountingBalance, LocalDate processDate) {
    // Computed rows come first in the concat, so distinct on NIT, account and nature keeps them
    // and drops the zero placeholder for any account that moved that day. Accounts with no
    // movement keep their placeholder. Each row is then saved with its own create call.
    return Flux.concat(Flux.fromIterable(listAccountingBalance),
        buildAccountingBalanceYearEnd(processDate))
        .distinct(accountingBalance -> accountingBalance.getNit() + " " +
            accountingBalance.getAccountNumber() + " " + accountingBalance.getNature())
        .map(accountingBalance -> {
          // Example: a 2505 row with value 130 is saved with value 0 and its movement value
          // unchanged, while a 1105 row keeps 130.
          if (!(accountingBalance.getAccountNumber().startsWith(ACCOUNT_FOUR) ||
              accountingBalance.getAccountNumber().startsWith(ACCOUNT_FIVE) ||
              accountingBalance.getAccountNumber().startsWith(ACCOUNT_TWENTY_FIVE))) {
            return accountingBalance;
          }
          return accountingBalance.toBuilder().value(BigDecimal.ZERO).build();
        })
        .flatMap(accountingBalanceRepository::create);
  }

  /**
   * Builds one zero row per entry returned by findAccountNumber, dated on the process date and
   * keeping that entry's NIT and nature.
   */
  private Flux<AccountingBalance> buildAccountingBalanceYearEnd(LocalDate processDate) {
    return accountingBalanceRepository.findAccountNumber()
        .map(accountingBalance -> AccountingBalance.builder()
        .createdAt(processDate)
        .accountNumber(accountingBalance.getAccountNumber())
        .nit(accountingBalance.getNit())
        .movementValue(BigDecimal.ZERO)
        .value(BigDecimal.ZERO)
        .nature(accountingBalance.getNature())
        .lastUpdate(LocalDateTime.now())
        .build());
  }

}
