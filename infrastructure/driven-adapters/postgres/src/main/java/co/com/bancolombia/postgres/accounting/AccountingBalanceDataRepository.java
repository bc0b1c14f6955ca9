/*
 * Declares reactive R2DBC access to the balance table: derived CRUD plus hand-written SQL that
 * looks up, checks, deletes and lists balances keyed by account number, nature and nit. Each
 * method returns a publisher that runs its query only on subscription.
 */
package co.com.bancolombia.postgres.accounting;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Modifying;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface AccountingBalanceDataRepository extends ReactiveCrudRepository<AccountingBalanceData, Long> {

    /**
     * Yields true when at least one row matches all four filters, with the creation date compared
     * exactly; otherwise false.
     */
    @Query("SELECT count(a)>0 FROM TBL_ACCOUNTING_BALANCE a " +
            "WHERE a.account_number=:accountNumber and a.nature=:nature and a.created_at=:date and a.nit=:nit")
    Mono<Boolean> existRecordAccountingBalance(@Param("accountNumber") String accountNumber,
                                               @Param("nature") String nature,
                                               @Param("date") LocalDate date,
                                               @Param("nit") String nit);

    /**
     * Finds the latest created_at among this account, nature and nit within the database's current
     * calendar year, then returns a full row on that date. Limit 1 keeps a single row when several
     * share it. The Mono is empty when no row exists this year.
     */
    @Query("SELECT a.* FROM TBL_ACCOUNTING_BALANCE a  WHERE a.account_number=:accountNumber and a.nature=:nature and " +
            "a.nit = :nit and a.created_at = (select max(a2.created_at) from TBL_ACCOUNTING_BALANCE a2 " +
            "where a2.account_number=:accountNumber and a2.nature=:nature and a2.nit = :nit and EXTRACT(YEAR FROM a2.created_at) = " +
            "EXTRACT(YEAR FROM current_date)) Limit 1")
    Mono<AccountingBalanceData> getLastAccountingBalanceInCurrentYear(@Param("accountNumber") String accountNumber,
                                                          @Param("nature") String nature,
                                                          @Param("nit") String nit);

    /**
     * Unlike the query above, there is no year limit. All rows on the latest date are grouped into
     * one whose value is their maximum, e.g. values 100 and 250 give 250. id, movementValue and
     * lastUpdate are not selected, so they come back null.
     */
    @Query("SELECT a.account_number, max(a.value) AS value, a.created_at, a.nit, a.nature FROM " +
            "TBL_ACCOUNTING_BALANCE a  WHERE a.account_number=:accountNumber and a.nature=:nature and " +
            "a.nit = :nit and a.created_at = (select max(a2.created_at) FROM TBL_ACCOUNTING_BALANCE a2 " +
            "WHERE a2.account_number=:accountNumber and a2.nature=:nature  and a2.nit = :nit) " +
            "GROUP BY a.account_number, a.created_at, a.nit, a.nature")
    Mono<AccountingBalanceData> getLastAccountingBalance(@Param("accountNumber") String accountNumber,
                                                          @Param("nature") String nature,
                                                          @Param("nit") String nit);

    /**
     * Removes every row created on or after processDate, for all accounts, so rerunning a process
     * from that date starts with no balances left from it.
     */
    @Modifying
    @Query("DELETE FROM TBL_ACCOUNTING_BALANCE a WHERE a.created_at >= :processDate")
    Mono<Void> deleteAccountingBalanceByCreatedAt(@Param("processDate") LocalDate processDate);

    /**
     * DISTINCT applies to the whole selected triple, giving one element per account, nit and
     * nature whose account starts with 4, 5 or 25; all other fields are null.
     */
    @Query("SELECT DISTINCT(tab.account_number),tab.nit, tab.nature FROM tbl_accounting_balance tab " +
            "WHERE tab.account_number LIKE '4%' OR tab.account_number LIKE '5%' OR tab.account_number LIKE '25%'")
    Flux<AccountingBalanceData> findByAccountNumber();
}
