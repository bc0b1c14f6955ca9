/*
 * Reads obligation report rows through Spring Data R2DBC, returning Flux for row sets and Mono for
 * single counts. Several queries read the view_obligation_report view, the enriched-obligation
 * pair reads tbl_enriched_obligation, and the two reconciliation queries build the same columns
 * directly from the obligation, invoice and client tables. Paginated filter queries come in pairs:
 * a page query and a count query that share one WHERE clause, so a caller gets rows and a total
 * for the same filter, and the two must be changed together. Filter criteria are optional: each is
 * written as column = value OR value IS NULL, so a null field imposes no restriction.
 */
package co.com.bancolombia.postgres.obligation.view;

import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.postgres.obligation.view.obligationsforinstructionapp.ViewObligationsForInstructionAppData;

import java.time.LocalDate;

import org.springframework.data.domain.Pageable;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Repository over ViewObligationReportData keyed by a Long id; besides the inherited CRUD methods
 * it adds derived finders and native SQL queries whose column aliases are matched by name to the
 * properties of the class each result is mapped into.
 */
public interface ViewObligationReportDataRepository extends ReactiveCrudRepository<ViewObligationReportData, Long> {
    /**
     * Counts rows whose document_obligation equals the argument exactly; COUNT always yields one
     * row, so a document with no rows gives 0, not an empty Mono.
     */
    @Query("SELECT COUNT(T.*) FROM view_obligation_report T WHERE T.document_obligation= :document_obligation")
    Mono<Long> countByHolder(@Param("document_obligation") String documentObligation);

    /**
     * Derived query on the documentObligation property; the Pageable supplies the limit, offset
     * and sort, so the caller chooses page size and order.
     */
    Flux<ViewObligationReportData> findByDocumentObligation(@Param("documentObligation") String documentObligation, Pageable pageable);

    /**
     * Unpaged form of the same derived query, emitting every matching row with no ordering
     * imposed.
     */
    Flux<ViewObligationReportData> findByDocumentObligation(@Param("documentObligation") String documentObligation);

    /**
     * The argument is compared with the client's mdm_key in tbl_client, not with a document
     * number, and every report row of that client is returned, unordered.
     */
    @Query("SELECT vor.* FROM view_obligation_report vor " +
        "INNER JOIN tbl_client tc ON vor.client_id = tc.id " +
        "WHERE tc.mdm_key = :holder ")
    Flux<ViewObligationReportData> findByHolder(@Param("holder") String holder);

    /**
     * Derived query matching both document_obligation and state exactly, so only rows in the
     * single given state come back.
     */
    Flux<ViewObligationReportData> findByDocumentObligationAndState(String documentObligation, ObligationStatus state);

    /**
     * Sums balances per invoice for CURRENT or EXPIRED rows, grouping also by the three vpd
     * columns, so an invoice whose rows differ in those columns appears once per combination. Both
     * filters use LIKE, so callers supply any wildcards, and null disables a filter. Offset and
     * limit count groups, not raw rows: offset 20 with limit 10 returns the 21st to 30th invoice
     * groups in invoice_number order.
     */
    @Query("SELECT invoice_number, vpd_active, vpd_refund_rate, vpd_refund_value, " +
            "SUM(discount_value) AS discount_value, SUM(principal_balance) AS principal_balance, " +
            "SUM(receivables_balance) AS receivables_balance, SUM(remunerative_balance) AS remunerative_balance, " +
            "SUM(moratorium_balance) as moratorium_balance " +
            "FROM view_obligation_report " +
            "WHERE (state='CURRENT' OR state = 'EXPIRED')  "
    + "AND (:filter IS NULL OR (invoice_number like :filter)) "
    + "AND (:documentProvider IS NULL OR (document_provider like :documentProvider))"
    + "GROUP BY invoice_number, vpd_active, vpd_refund_rate, vpd_refund_value "
    + "ORDER BY invoice_number "
    + "OFFSET :offset "
    + "LIMIT :limit")
    Flux<ViewObligationReportData> findAllObligationsByInvoice(@Param("filter") String filter, @Param("documentProvider") String documentProvider,
        @Param("offset") Long offset, @Param("limit") Integer limit);

    /**
     * Lists distinct providers across all states. A non-null filter matches document_provider by
     * case-sensitive LIKE or full_name_provider case-insensitively, since both sides are
     * upper-cased, so '%ana%' matches a name containing 'ANA'. Paging counts distinct provider
     * groups ordered by name_provider.
     */
    @Query("SELECT document_provider, name_provider, full_name_provider FROM view_obligation_report"
        + " WHERE (:filter IS NULL OR (document_provider like :filter or UPPER(full_name_provider) like UPPER(:filter)))"
        + " GROUP BY document_provider, name_provider, full_name_provider"
        + " ORDER BY name_provider "
        + "OFFSET :offset LIMIT :limit ")
    Flux<ViewObligationReportData> findAllObligationsByProvider(@Param("filter") String filter, @Param("offset") Long offset,
        @Param("limit") Integer limit);

    /**
     * Sums the balance columns per obligated party and vpd combination over every row of the view,
     * with no state filter and no paging.
     */
    @Query("SELECT document_obligation, name_obligation, vpd_active, vpd_refund_rate, vpd_refund_value, " +
        "SUM(discount_value) AS discount_value, SUM(principal_balance) AS principal_balance, SUM(receivables_balance) AS receivables_balance," +
        " SUM(remunerative_balance) AS remunerative_balance, SUM(moratorium_balance) as moratorium_balance FROM view_obligation_report "
        + "GROUP BY document_obligation, name_obligation, vpd_active, vpd_refund_rate, vpd_refund_value "
        + "ORDER BY name_obligation"
    )
    Flux<ViewObligationReportData> findAllHolderOfObligation();

    /**
     * ROW_NUMBER runs over the whole filtered set before LIMIT and OFFSET and shares the outer
     * ordering, so obligation_order continues across pages: page 3 with size 10 gives offset (3 -
     * 1) * 10 = 20 and orders 21 to 30, which is why page must be at least 1. client_id and
     * receivables_balance_total come from subqueries on filter.client's document number and are
     * null when it is null. discount_value is always 0 and vpd_active always false, while the
     * stored vpd flag is returned as vpd_active_string.
     */
    @Query("SELECT " +
        "ROW_NUMBER() OVER (ORDER BY total_due_date,net_due_date, created_at , id )  AS obligation_order, " +
        "(select id from schsaf.tbl_client tc where document_number = :#{#filter.client}) as client_id,"
        + "teo.id, teo.obligation_number as number, teo.obligation_number as invoice_number, " +
        "teo.product, " +
        "teo.modality, teo.document_number_payer as document_payer, teo.name_payer, teo.document_number_provider as document_provider , " +
        "teo.document_number_payer_digit,  teo.name_provider, teo.document_number_obliged as document_obligation , teo.name_obliged as name_obligation," +
        " 0 as discount_value, teo.state, teo.net_due_date, teo.total_due_date, teo.vpd_active as vpd_active_string, " +
        "false as vpd_active, teo.principal_balance, teo.remunerative_balance, teo.moratorium_balance, " +
        "(SELECT SUM(tr.value) as receivables_balance FROM schsaf.tbl_receivable tr WHERE client_id = (SELECT id FROM schsaf.tbl_client tc WHERE document_number = :#{#filter.client})) as receivables_balance_total, "
        +
        "teo.automatic_debit_marker, teo.source " +
        "FROM schsaf.tbl_enriched_obligation teo " +
        "WHERE " +
        "(:#{#filter.idProduct} IS NULL OR teo.product = (SELECT tp.name FROM schsaf.tbl_products tp WHERE id = :#{#filter.idProduct})) " +
        "and (teo.modality = :#{#filter.modality} or :#{#filter.modality} is null) " +
        "and (teo.document_number_provider = :#{#filter.provider} or :#{#filter.provider} is null) " +
        "and (teo.state = :#{#filter.statusPayment} or :#{#filter.statusPayment} is null) " +
        "and (teo.obligation_number =:#{#filter.obligationNumber} or :#{#filter.obligationNumber} is null) " +
        "and ((teo.net_due_date = :#{#filter.initialExpiredDate} OR  :#{#filter.initialExpiredDate} is null )) " +
        "and ((teo.total_due_date = :#{#filter.initialExpiredDateTotal}  OR  :#{#filter.initialExpiredDateTotal} is null)) " +
        "and (teo.vpd_active = :#{#filter.vpdString} or :#{#filter.vpdString} IS NULL) " +
        "and (teo.selected_instruction != true) " +
        "and ((teo.document_number_payer = :#{#filter.client} or :#{#filter.client} is null) or " +
        "(teo.document_number_obliged = :#{#filter.client} or :#{#filter.client} is null)) " +
        " ORDER BY total_due_date, net_due_date, created_at , id LIMIT :#{#filter.size} OFFSET (:#{#filter.page} - 1) * :#{#filter.size} ;")
    Flux<ViewObligationsForInstructionAppData> findObligationsForInstructionApplicationEnriched(@Param("filter") ObligationsForInstructionApplicationRequest filter);

    /**
     * Counts what the page query above returns without paging; its WHERE clause is a copy of that
     * query's, so any change must be made in both. The client filter accepts a match on either the
     * payer or the obligated document, and selected_instruction != true also drops rows where that
     * column is null, since the comparison then yields null rather than true.
     */
    @Query("SELECT " +
        "COUNT(*) AS count " +
        "FROM schsaf.tbl_enriched_obligation teo " +
        "WHERE " +
        "(:#{#filter.idProduct} IS NULL OR teo.product = (SELECT tp.name FROM schsaf.tbl_products tp WHERE id = :#{#filter.idProduct})) " +
        "and (teo.modality = :#{#filter.modality} or :#{#filter.modality} is null) " +
        "and (teo.document_number_provider = :#{#filter.provider} or :#{#filter.provider} is null) " +
        "and (teo.state = :#{#filter.statusPayment} or :#{#filter.statusPayment} is null) " +
        "and (teo.obligation_number =:#{#filter.obligationNumber} or :#{#filter.obligationNumber} is null) " +
        "and ((teo.net_due_date = :#{#filter.initialExpiredDate} OR  :#{#filter.initialExpiredDate} is null )) " +
        "and ((teo.total_due_date = :#{#filter.initialExpiredDateTotal}  OR  :#{#filter.initialExpiredDateTotal} is null)) " +
        "and (teo.vpd_active = :#{#filter.vpdString} or :#{#filter.vpdString} IS NULL) " +
        "and (teo.selected_instruction != true) " +
        "and ((teo.document_number_payer = :#{#filter.client} or :#{#filter.client} is null) or " +
        "(teo.document_number_obliged = :#{#filter.client} or :#{#filter.client} is null)) " +
        "; ")
    Mono<Integer> findObligationsForInstructionApplicationEnrichedCount(@Param("filter") ObligationsForInstructionApplicationRequest filter);

    /**
     * Page query over the view with the same filter object, but here client matches only
     * document_obligation, obligationNumber is compared with the number column, and paymentDate
     * keeps rows created strictly before it. Results are ordered by client first and paged with
     * offset (page - 1) * size, so page 2 with size 50 skips 50 rows.
     */
    @Query("select * from schsaf.view_obligation_report vor " +
        "where (vor.modality = :#{#filter.modality} or :#{#filter.modality} is null) " +
        "and (:#{#filter.idProduct} is null or vor.product = (SELECT tp.name FROM schsaf.tbl_products tp WHERE id =:#{#filter.idProduct})) " +
        "and (vor.document_obligation =  :#{#filter.client} or  :#{#filter.client} is null) " +
        "and (vor.document_provider =:#{#filter.provider} or :#{#filter.provider} is null) " +
        "and (vor.state = :#{#filter.statusPayment} or :#{#filter.statusPayment} is null ) " +
        "and (vor.number= :#{#filter.obligationNumber} or :#{#filter.obligationNumber} is null) " +
        "and (vor.net_due_date = :#{#filter.initialExpiredDate} or :#{#filter.initialExpiredDate} IS NULL ) " +
        "and (vor.total_due_date = :#{#filter.initialExpiredDateTotal} or :#{#filter.initialExpiredDateTotal} IS NULL) " +
        "and (vor.created_at < :#{#filter.paymentDate} or :#{#filter.paymentDate} is null) " +
        "ORDER BY vor.client_id, vor.total_due_date, vor.net_due_date, vor.created_at, vor.id " +
        "LIMIT :#{#filter.size} OFFSET (:#{#filter.page} - 1) * :#{#filter.size} ;")
    Flux<ViewObligationsForInstructionAppData> findObligationsForInstructionApplication(@Param("filter") ObligationsForInstructionApplicationRequest filter);

    /**
     * Builds reconciliation rows from the base tables for every CURRENT or EXPIRED obligation,
     * without paging. row_number is partitioned by client_id, so numbering restarts per client: a
     * client's three obligations get 1, 2, 3 in due-date, creation and id order, and the next
     * client starts again at 1. Rows the RIGHT JOINs add without an obligation have a null state
     * and are dropped by the WHERE test. An obligation linked to several invoices appears once per
     * invoice.
     */
    @Query("SELECT " +
        "row_number() OVER (PARTITION BY tob.client_id ORDER BY tob.client_id, tob.total_due_date, tob.net_due_date, tob.created_at, tob.id) AS obligation_order, "
        +
        "    tob.id, " +
        "    ti.number_svf AS number, " +
        "    ti.number AS invoice_number, " +
        "    tob.invoice_due_date AS invoice_date, " +
        "    td.application_date AS disbursement_date, " +
        "    tob.net_due_date, " +
        "    tob.total_due_date, " +
        "    tob.invoice_value, " +
        "    tob.disbursement_value, " +
        "    tob.discount_value, " +
        "    tob.transfer_value, " +
        "    tob.principal_balance, " +
        "    tob.homologation_consecutive, " +
        "    tob.accrued_amortized, " +
        "    tob.accrued_remunerative, " +
        "    tob.state, " +
        "    tob.tax_value, " +
        "    tob.accrued_moratorium, " +
        "    tob.remunerative_balance, " +
        "    tob.moratorium_balance, " +
        "    tob.receivables_balance, " +
        "    tpm.modality, " +
        "    tp.name AS product, " +
        "    tob.client_id, " +
        "    tc1.document_number AS document_obligation, " +
        "    tc1.short_name AS name_obligation, " +
        "    tc2.document_number AS document_payer, " +
        "    tc2.short_name AS name_payer, " +
        "    tc2.full_name AS full_name_payer, " +
        "    tc3.document_number AS document_provider, " +
        "    tc3.short_name AS name_provider, " +
        "    tc3.full_name AS full_name_provider, " +
        "    tob.vpd_refund_display AS refund_display, " +
        "    tob.created_at, " +
        "    tob.discount_rate, " +
        "    tob.remunerative_rate, " +
        "    tob.base, " +
        "    tob.fixed_remunerative_rate, " +
        "    tob.vpd_active, " +
        "    tob.vpd_refund_rate, " +
        "    tob.vpd_refund_value, " +
        "    tob.prepayment_rate " +
        "   FROM schsaf.tbl_obligations tob " +
        "     JOIN schsaf.tbl_business_relationships tbr ON tob.business_relationship_id = tbr.id " +
        "     JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id " +
        "     JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id " +
        "     JOIN schsaf.tbl_obligation_invoice oi ON tob.id = oi.obligation_id " +
        "     JOIN schsaf.tbl_invoice ti ON ti.id = oi.invoice_id " +
        "     JOIN schsaf.tbl_invoice_header td ON td.id = ti.invoice_header_id " +
        "     JOIN schsaf.tbl_client tc1 ON tc1.id = tob.client_id " +
        "     RIGHT JOIN schsaf.tbl_client tc2 ON tc2.id = td.payer_id " +
        "     RIGHT JOIN schsaf.tbl_client tc3 ON tc3.id = td.provider_id " +
        "  WHERE tob.state::text =  ANY (ARRAY['CURRENT'::character varying::text, 'EXPIRED'::character varying::text]) " +
        "  ORDER BY tob.client_id, tob.total_due_date, tob.net_due_date, tob.created_at, tob.id")
    Flux<ViewObligationsForInstructionAppData> definitiveConciliation();

    /**
     * Same columns and per-client numbering as the overload above, plus an inner join to
     * tbl_bank_drafts that keeps only obligations whose invoice header has a draft applied on or
     * before the given date. An obligation is emitted once per such draft, and since the window
     * runs after the join, those repeats take consecutive obligation_order values.
     */
    @Query("SELECT row_number() OVER (PARTITION BY tob.client_id ORDER BY tob.client_id, tob.total_due_date, tob.net_due_date, tob.created_at, tob.id) AS obligation_order," +
            "     tob.id," +
            "     ti.number_svf AS number," +
            "     ti.number AS invoice_number," +
            "     tob.invoice_due_date AS invoice_date," +
            "     td.application_date AS disbursement_date," +
            "     tob.net_due_date," +
            "     tob.total_due_date," +
            "     tob.invoice_value," +
            "     tob.disbursement_value," +
            "     tob.discount_value," +
            "     tob.transfer_value," +
            "     tob.principal_balance," +
            "     tob.homologation_consecutive," +
            "     tob.accrued_amortized," +
            "     tob.accrued_remunerative," +
            "     tob.state," +
            "     tob.tax_value," +
            "     tob.accrued_moratorium," +
            "     tob.remunerative_balance," +
            "     tob.moratorium_balance," +
            "     tob.receivables_balance," +
            "     tpm.modality," +
            "     tp.name AS product," +
            "     tob.client_id," +
            "     tc1.document_number AS document_obligation," +
            "     tc1.short_name AS name_obligation," +
            "     tc2.document_number AS document_payer," +
            "     tc2.short_name AS name_payer," +
            "     tc2.full_name AS full_name_payer," +
            "     tc3.document_number AS document_provider," +
            "     tc3.short_name AS name_provider," +
            "     tc3.full_name AS full_name_provider," +
            "     tob.vpd_refund_display AS refund_display," +
            "     tob.created_at," +
            "     tob.discount_rate," +
            "     tob.remunerative_rate," +
            "     tob.base," +
            "     tob.fixed_remunerative_rate," +
            "     tob.vpd_active," +
            "     tob.vpd_refund_rate," +
            "     tob.vpd_refund_value," +
            "     tob.prepayment_rate" +
            "    FROM schsaf.tbl_obligations tob" +
            "      JOIN schsaf.tbl_business_relationships tbr ON tob.business_relationship_id = tbr.id" +
            "      JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id" +
            "      JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id" +
            "      JOIN schsaf.tbl_obligation_invoice oi ON tob.id = oi.obligation_id" +
            "      JOIN schsaf.tbl_invoice ti ON ti.id = oi.invoice_id" +
            "      JOIN schsaf.tbl_invoice_header td ON td.id = ti.invoice_header_id" +
            "      JOIN schsaf.tbl_client tc1 ON tc1.id = tob.client_id" +
            "      JOIN schsaf.tbl_bank_drafts tbd ON tbd.invoice_header_id = td.id" +
            "      RIGHT JOIN schsaf.tbl_client tc2 ON tc2.id = td.payer_id" +
            "      RIGHT JOIN schsaf.tbl_client tc3 ON tc3.id = td.provider_id" +
            "   WHERE tob.state::text =  ANY (ARRAY['CURRENT'::character varying::text, 'EXPIRED'::character varying::text])" +
            "  AND tbd.application_date <=:date" +
            "   ORDER BY tob.client_id, tob.total_due_date, tob.net_due_date, tob.created_at, tob.id")
    Flux<ViewObligationsForInstructionAppData> definitiveConciliation(@Param("date") LocalDate date);

    /**
     * Counts what findObligationsForInstructionApplication returns without paging; its WHERE
     * clause duplicates that query's and must stay identical for page totals to match.
     */
    @Query("select COUNT(*) from schsaf.view_obligation_report vor " +
        "where (vor.modality = :#{#filter.modality} or :#{#filter.modality} is null) " +
        "and (:#{#filter.idProduct} is null or vor.product = (SELECT tp.name FROM schsaf.tbl_products tp WHERE id =:#{#filter.idProduct})) " +
        "and (vor.document_obligation =  :#{#filter.client} or  :#{#filter.client} is null) " +
        "and (vor.document_provider =:#{#filter.provider} or :#{#filter.provider} is null) " +
        "and (vor.state = :#{#filter.statusPayment} or :#{#filter.statusPayment} is null ) " +
        "and (vor.number= :#{#filter.obligationNumber} or :#{#filter.obligationNumber} is null) " +
        "and (vor.net_due_date = :#{#filter.initialExpiredDate} or :#{#filter.initialExpiredDate} IS NULL ) " +
        "and (vor.total_due_date = :#{#filter.initialExpiredDateTotal} or :#{#filter.initialExpiredDateTotal} IS NULL) " +
        "and (vor.created_at < :#{#filter.paymentDate} or :#{#filter.paymentDate} is null) ;")
    Mono<Integer> findObligationsForInstructionApplicationCount(@Param("filter") ObligationsForInstructionApplicationRequest filter);

}
