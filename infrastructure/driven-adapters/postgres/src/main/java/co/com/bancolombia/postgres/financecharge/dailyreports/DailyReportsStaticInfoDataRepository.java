/*
 * Reactive repository that reads one obligation's static report data: client document and name,
 * invoice and obligation numbers, product and modality, transfer and disbursement dates, due
 * dates, rate, values, currency and base.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface DailyReportsStaticInfoDataRepository extends ReactiveCrudRepository<DailyReportsStaticInfoData, Long> {

    /**
     * The client join is inner, so an obligation without its client row yields nothing. The other
     * joins are left joins, so missing relationships give null columns. Each linked invoice yields
     * its own row, hence the Flux, and currency falls back to COP when no product currency is
     * found.
     */
    @Query("SELECT tc.document_number AS client_document_number, " +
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
            "tob.base " +
            "FROM schsaf.tbl_obligations tob " +
            "INNER JOIN schsaf.tbl_client tc ON tc.id = tob.client_id " +
            "LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id " +
            "LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id " +
            "LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id " +
            "LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id " +
            "LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id " +
            "LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id " +
            "WHERE tob.id = :obligationId")
    Flux<DailyReportsStaticInfoData> findStaticInfoByObligationId(@Param("obligationId") Long obligationId);
}
