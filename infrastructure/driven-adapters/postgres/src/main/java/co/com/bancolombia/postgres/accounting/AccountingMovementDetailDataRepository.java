/*
 * Reactive Spring Data R2DBC repository that reads accounting movement detail rows with native
 * SQL. Both custom queries join each detail to its movement, account and concept, and stream the
 * projected rows as a Flux. One query reads a single account, and the other reads a set of
 * accounts taken from a request object.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.request.ControlPaymentApplicationRequest;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

/**
 * Also inherits reactive CRUD over AccountingMovementDetailData keyed by a Long id.
 */
@Repository
public interface AccountingMovementDetailDataRepository extends ReactiveCrudRepository<AccountingMovementDetailData, Long> {

        /**
         * Inner joins drop any detail whose movement, account or concept row is missing. BETWEEN
         * includes both date bounds. Only concept id 51 is returned, and with no ORDER BY the row
         * order is unspecified.
         */
        @Query("select tamd.created_at, tamd.nit, taa.number, CAST(tamd.value AS numeric) AS value, tam.nature, tac.description,tac.id as concept_id " +
                        "from schsaf.tbl_accounting_movement_detail tamd " +
                        "inner join schsaf.tbl_accounting_movement tam on tamd.movement_id = tam.id " +
                        "inner join schsaf.tbl_accounting_account taa on tam.account_id = taa.id " +
                        "inner join schsaf.tbl_accounting_concept tac on tam.concept_id = tac.id " +
                        "where taa.number = :accountNumber and tac.id = 51 and tamd.created_at between :initialDate and :toDate")
        Flux<AccountingControlCollectionData> getCollectionAccountInfo(
                        @Param("initialDate") LocalDate initialDate,
                        @Param("toDate") LocalDate toDate,
                        @Param("accountNumber") String accountNumber);

        /**
         * SpEL reads each bound value from the filter's fields. An account field left null adds no
         * matches, because "= NULL" is never true. The transaction join is written as LEFT, but
         * the process_id = 3 test drops rows with no transaction. A detail with no invoice gets a
         * null obligation. An obligation linked to two invoices yields two rows. Results come
         * sorted by account number.
         */
        @Query("SELECT " +
                        "tamd.created_at, " +
                        "tamd.nit, " +
                        "CAST(tamd.value AS numeric) AS value, " +
                        "tam.nature, " +
                        "taa.number, " +
                        "tac.description, " +
                        "tac.id AS concept_id, " +
                        "ti.number_svf as obligation, " +
                        "tat.process_id " +
                        "FROM schsaf.tbl_accounting_movement_detail tamd " +
                        "INNER JOIN schsaf.tbl_accounting_movement tam ON tamd.movement_id = tam.id " +
                        "INNER JOIN schsaf.tbl_accounting_account taa ON tam.account_id = taa.id " +
                        "INNER JOIN schsaf.tbl_accounting_concept tac ON tam.concept_id = tac.id " +
                        "LEFT JOIN schsaf.tbl_accounting_transaction tat ON tat.id = tam.transaction_id " +
                        "LEFT JOIN schsaf.tbl_obligation_invoice toi ON tamd.obligation_id = toi.obligation_id " +
                        "LEFT JOIN schsaf.tbl_invoice ti ON toi.invoice_id = ti.id " +
                        "WHERE (taa.number = :#{#filter.capitalAccount} " +
                        "OR taa.number = :#{#filter.remunerativeAccount} " +
                        "OR taa.number = :#{#filter.moraAccountA} " +
                        "OR taa.number = :#{#filter.moraAccountB} " +
                        "or taa.number = :#{#filter.accountsReceivableAccount} " +
                        "OR taa.number = :#{#filter.dppAccount} " +
                        "OR taa.number = :#{#filter.gmfAccount} " +
                        "OR taa.number = :#{#filter.rteFteAccount}) " +
                        "AND tat.process_id = 3 " +
                        "AND tamd.created_at BETWEEN :#{#filter.initialDate} AND :#{#filter.toDate} " +
                        "ORDER BY taa.number;")
        Flux<ControlPaymentApplicationData> getControlPaymentApplicationData(
                        @Param("filter") ControlPaymentApplicationRequest filter);

}
