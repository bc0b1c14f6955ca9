/*
 * Reactive Spring Data R2DBC repository for obligation rows, mostly native SQL queries that filter
 * obligations by state, by CURRENT_DATE against their created, net due and total due dates, or by
 * linked clients, invoices, invoice headers or maintenance records. Methods returning Flux emit
 * every matching row, while Mono methods emit at most one value. The last two methods have no
 * query text, so Spring Data builds their SQL from the method names.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.ObligationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationDataRepository extends ReactiveCrudRepository<ObligationData, Long> {

    /**
     * Keeps only obligations whose total due date, cast to a date, equals today, for clients whose
     * MDM key is in the given list.
     */
    @Query(value = "SELECT T.* FROM TBL_OBLIGATIONS T " +
            "JOIN TBL_CLIENT TC ON TC.ID = T.CLIENT_ID " +
            "WHERE TC.MDM_KEY IN (:mdmKeys) AND CAST(T.TOTAL_DUE_DATE AS DATE)=CURRENT_DATE")
    Flux<ObligationData> findByClientMdmKey(@Param("mdmKeys") List<String> mdmKeys);

    /**
     * BETWEEN is inclusive, so an obligation created on the 1st with net due date on the 10th
     * matches from the 1st through the 9th; rows where both dates are equal are excluded.
     */
    @Query(value = "SELECT * FROM TBL_OBLIGATIONS WHERE created_at <> net_due_date AND CURRENT_DATE BETWEEN created_at AND net_due_date - 1 AND state = 'CURRENT'")
    Flux<ObligationData> findBetweenDateAndNetDueDate();

    /**
     * Same window logic shifted: net due date on the 10th and total due date on the 15th matches
     * the 10th through the 14th.
     */
    @Query(value = "SELECT * FROM TBL_OBLIGATIONS WHERE net_due_date <> total_due_date AND CURRENT_DATE BETWEEN net_due_date AND total_due_date - 1 AND state = 'CURRENT'")
    Flux<ObligationData> findBetweenNetDueDateAndTotalDueDate();

    /**
     * Matches from the total due date onward, including that day, for the three listed states.
     */
    @Query(value = "SELECT * FROM TBL_OBLIGATIONS WHERE  " +
            " CURRENT_DATE >=  " +
            " total_due_date  " +
            " AND state in('CURRENT','PUNISHED','EXPIRED' ) " )
    Flux<ObligationData> findGreaterTotalDueDate();

    /**
     * A row matches when its fixed rate exceeds the given threshold or differs from its
     * remunerative rate, so the threshold alone does not decide.
     */
    @Query(value = "SELECT * FROM tbl_obligations WHERE state IN('CURRENT','EXPIRED') AND (fixed_remunerative_rate > :remunerativeRate OR fixed_remunerative_rate <> remunerative_rate)")
    Flux<ObligationData> findByRemunerativeRateGreaterThan(BigDecimal remunerativeRate);

    /**
     * GROUP BY returns each client id once, even when the client has several qualifying
     * obligations.
     */
    @Query("SELECT ob.client_id FROM tbl_obligations ob  WHERE total_due_date <= :date AND state IN('CURRENT','EXPIRED') GROUP BY ob.client_id")
    Flux<Long> findTotalDueDateLessOrEqualAndStatus(LocalDate date);

    /**
     * Ties on the three dates are broken by id, giving a stable order for a client's obligations.
     */
    @Query("SELECT * FROM tbl_obligations WHERE state IN ('CURRENT', 'EXPIRED', 'PUNISHED') AND client_id = :clientId ORDER BY total_due_date ASC, net_due_date ASC, created_at ASC, id ASC")
    Flux<ObligationData> findByClientIDInApplicationOrder(Long clientId);

    /**
     * Skips obligations that already have a DIARY finance charge whose creation timestamp,
     * converted to text and parsed as a date, falls on the process date; obligations created after
     * that date are also excluded.
     */
    @Query("select *\n" +
            "from schsaf.tbl_obligations to2\n" +
            "where state not in (:states)\n" +
            "and to2.id not in (select obligation_id\n" +
            "from schsaf.tbl_finance_charges tfc\n" +
            "where to_date(tfc.created_at::text, 'YYYY-MM-DD'::text) = :processDate\n" +
            "    and process_type = 'DIARY')\n" +
            "and to2.created_at <= :processDate\n")
    Flux<ObligationData> findAllByStateNotInWithoutDailyCharges(List<ObligationStatus> states, LocalDate processDate);

    /**
     * Restricts to obligations of clients with the given document number, without the daily-charge
     * exclusion used above.
     */
    @Query("select *\n" +
            "from schsaf.tbl_obligations to2\n" +
            "where state not in (:states)\n" +
            "and to2.created_at <= :processDate\n" +
            "and to2.client_id IN (SELECT id FROM schsaf.tbl_client tc WHERE document_number = :documentNumber)\n")
    Flux<ObligationData> findAllByStateNotInAndClient(List<ObligationStatus> states, LocalDate processDate, String documentNumber);

    /**
     * Joins the business relationship to its product modality and returns that modality's sequence
     * column.
     */
    @Query("SELECT tpm.\"sequence\" FROM schsaf.tbl_products_modalities tpm INNER JOIN schsaf.tbl_business_relationships tbr ON tpm.id = tbr.productmodality_id WHERE tbr.id = :businessRelationshipId")
    Mono<Integer> getProductModalitySequenceByBusinessRelationshipId(Long businessRelationshipId);

    /**
     * Follows obligation to invoice to invoice header and keeps rows whose header has the given
     * application number.
     */
    @Query("SELECT * FROM tbl_obligations to2 JOIN tbl_obligation_invoice toi ON toi.obligation_id = to2.id " +
            " JOIN tbl_invoice ti ON ti.id = toi.invoice_id " +
            " JOIN tbl_invoice_header tih ON tih.id = ti.invoice_header_id " +
            " WHERE tih.application_number = :applicationNumber")
    Flux<ObligationData> findAllByApplicationNumber(String applicationNumber);

    @Query("select tob.* from tbl_obligations tob join tbl_obligation_invoice toi on toi.obligation_id = tob.id "
            + "join tbl_invoice ti on ti.id = toi.invoice_id "
            + "join tbl_invoice_header tih on tih.id = ti.invoice_header_id "
            + "where tih.id  = :invoiceHeader ")
    Flux<ObligationData> findAllByInvoiceHeader (Long invoiceHeader);

    /**
     * Links the obligation through the maintenance relationship table, where id_relationship holds
     * the obligation id.
     */
    @Query("SELECT * FROM tbl_obligations t " +
            "INNER JOIN tbl_maintenance_relationships tmr " +
            "ON tmr.id_relationship = t.id " +
            "WHERE tmr.id_maintenance = :maintenanceId")
    Mono<ObligationData> findByMaintenanceId(@Param("maintenanceId") Long maintenanceId);

    /**
     * Selects obligation columns plus the invoice id, invoice number fields and header
     * days_with_cost and application_date, so the result carries invoice data alongside the
     * obligation.
     */
    @Query("select " +
            " to2.id, " +
            "to2.client_id, " +
            "to2.business_relationship_id, " +
            "to2.created_at, " +
            "to2.invoice_due_date, " +
            "to2.total_due_date, " +
            "to2.invoice_value, " +
            "to2.net_due_date, " +
            "to2.discount_rate, " +
            "to2.remunerative_rate, " +
            "to2.fixed_remunerative_rate, " +
            "to2.discount_value, " +
            "to2.disbursement_value, " +
            "to2.principal_balance, " +
            "to2.accrued_amortized, " +
            "to2.state, " +
            "to2.accrued_remunerative, " +
            "to2.receivables_balance, " +
            "to2.remunerative_balance, " +
            "to2.moratorium_balance, " +
            "to2.receivables_balance, " +
            "to2.accrued_moratorium, " +
            "toi.invoice_id, " +
            "ti.\"number\", " +
            "ti.number_svf, " +
            "to2.updated_at, " +
            "to2.homologation_consecutive, " +
            "to2.prepayment_rate, " +
            "to2.provider_rate, " +
            "to2.base, " +
            "to2.tax_value, " +
            "to2.transfer_value, " +
            "to2.invoice_number, " +
            "to2.vpd_active, " +
            "to2.vpd_refund_rate, " +
            "to2.vpd_refund_value, " +
            "to2.vpd_refund_display, " +
            "tih.days_with_cost, " +
            "tih.application_date " +
            "from schsaf.tbl_obligations to2 " +
            "inner join schsaf.tbl_obligation_invoice toi on to2.id = toi.obligation_id " +
            "inner join schsaf.tbl_invoice ti on toi.invoice_id = ti.id " +
            "inner join schsaf.tbl_invoice_header tih on ti.invoice_header_id = tih.id " +
            "where ti.number_svf = :numberSvf")
    Mono<ObligationData> findByNumberSvf(String numberSvf);

    /**
     * Spring Data derives this query from the method name, matching on the invoice number
     * property.
     */
    Mono<ObligationData> findByInvoiceNumber(String invoiceNumber);

    /**
     * Derived query returning the given ids sorted by total due date, then net due date, then
     * creation date, all ascending.
     */
    Flux<ObligationData> findByIdInOrderByTotalDueDateAscNetDueDateAscCreatedAtAsc(List<Long> ids);
}
