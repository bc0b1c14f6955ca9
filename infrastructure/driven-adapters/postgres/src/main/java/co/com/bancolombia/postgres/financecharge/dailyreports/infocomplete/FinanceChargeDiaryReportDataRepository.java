/*
 * Reactive Spring Data repository whose one custom query builds the daily finance charge report.
 * It takes charges of a single type whose process type is in a given list and whose creation time
 * falls in an inclusive window. It joins the obligation and client as required and the business
 * relationship, product, invoice and invoice header as optional, then adds running totals and the
 * preceding charge. Rows stream back as FinanceChargeDiaryReportData ordered by client document,
 * obligation, creation time and id, and an obligation linked to several invoices yields one row
 * per invoice.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

/**
 * Standard CRUD operations keyed by the Long id come from ReactiveCrudRepository.
 */
public interface FinanceChargeDiaryReportDataRepository extends ReactiveCrudRepository<FinanceChargeDiaryReportData, Long> {

    /**
     * accumulated sums finance_charge_value over charges of the same type, obligation and uuid up
     * to this row's days_number; IS NOT DISTINCT FROM lets two null uuids match, and COALESCE
     * turns no rows into 0. With days 1, 2 and 3 worth 10, 20 and 30, the day-2 row gets 30. The
     * lateral join picks the latest earlier charge of that type and obligation in the same process
     * types, breaking created_at ties by the higher id, and that charge may lie before startDate.
     * ON TRUE keeps rows with no predecessor: their previous columns are null, while
     * previous_accumulated is 0. Currency falls back to COP.
     */
    @Query("SELECT tfc.id, " +
            "tfc.obligation_id, " +
            "tfc.finance_charge_type_id, " +
            "tfc.created_at, " +
            "tfc.rate, " +
            "tfc.finance_charge_value, " +
            "tfc.principal_balance, " +
            "tfc.days_number, " +
            "tfc.process_type, " +
            "tfc.uuid, " +
            "tc.document_number AS client_document_number, " +
            "tc.full_name AS client_name, " +
            "ti.number_svf AS number_obligation, " +
            "ti.number AS invoice_number, " +
            "tp.name AS product_name, " +
            "tpm.modality, " +
            "tih.application_date AS transference_date, " +
            "tob.created_at AS disbursement_date, " +
            "tob.net_due_date, " +
            "tob.total_due_date, " +
            "tob.discount_rate, " +
            "tob.invoice_value::numeric AS invoice_value, " +
            "tob.discount_value::numeric AS discount_value, " +
            "COALESCE(tp.currency, 'COP') AS currency, " +
            "tob.base, " +
            "(SELECT COALESCE(SUM(tac.finance_charge_value), 0)::numeric FROM schsaf.tbl_finance_charges tac " +
            "WHERE tac.finance_charge_type_id = tfc.finance_charge_type_id " +
            "AND tac.obligation_id = tfc.obligation_id " +
            "AND tac.uuid IS NOT DISTINCT FROM tfc.uuid " +
            "AND tac.days_number <= tfc.days_number) AS accumulated, " +
            "prev.rate AS previous_rate, " +
            "prev.finance_charge_value AS previous_finance_charge_value, " +
            "prev.principal_balance AS previous_principal_balance, " +
            "(SELECT COALESCE(SUM(tpa.finance_charge_value), 0)::numeric FROM schsaf.tbl_finance_charges tpa " +
            "WHERE tpa.finance_charge_type_id = prev.finance_charge_type_id " +
            "AND tpa.obligation_id = prev.obligation_id " +
            "AND tpa.uuid IS NOT DISTINCT FROM prev.uuid " +
            "AND tpa.days_number <= prev.days_number) AS previous_accumulated " +
            "FROM schsaf.tbl_finance_charges tfc " +
            "INNER JOIN schsaf.tbl_obligations tob ON tob.id = tfc.obligation_id " +
            "INNER JOIN schsaf.tbl_client tc ON tc.id = tob.client_id " +
            "LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id " +
            "LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id " +
            "LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id " +
            "LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id " +
            "LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id " +
            "LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id " +
            "LEFT JOIN LATERAL (SELECT tpr.* FROM schsaf.tbl_finance_charges tpr " +
            "WHERE tpr.finance_charge_type_id = tfc.finance_charge_type_id " +
            "AND tpr.process_type IN (:processType) " +
            "AND tpr.obligation_id = tfc.obligation_id " +
            "AND tpr.created_at < tfc.created_at " +
            "ORDER BY tpr.created_at DESC, tpr.id DESC LIMIT 1) prev ON TRUE " +
            "WHERE tfc.finance_charge_type_id = :typeId " +
            "AND tfc.process_type IN (:processType) " +
            "AND tfc.created_at BETWEEN :startDate AND :endDate " +
            "ORDER BY tc.document_number, tfc.obligation_id, tfc.created_at, tfc.id")
    Flux<FinanceChargeDiaryReportData> findDiaryReport(@Param("typeId") Integer typeId,
                                                       @Param("processType") List<String> processType,
                                                       @Param("startDate") LocalDateTime startDate,
                                                       @Param("endDate") LocalDateTime endDate);
}
