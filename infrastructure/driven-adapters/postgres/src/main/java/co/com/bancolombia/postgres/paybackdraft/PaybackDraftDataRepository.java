/*
 * Reactive queries over payback drafts, returned as PaybackDraftData rows. Derived methods use the
 * property names of PaybackDraftData; for example, idMaintenance resolves to maintenance_id. The
 * @Query methods join drafts to payment instructions, obligations, maintenances and payments in
 * schema schsaf. They filter on the draft state or the maintenance state, and bind arguments by
 * name.
 */
package co.com.bancolombia.postgres.paybackdraft;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PaybackDraftDataRepository extends ReactiveCrudRepository<PaybackDraftData, Long> {

    /**
     * Derived query on payment_instruction_id that emits a single row through a Mono.
     */
    Mono<PaybackDraftData> findAllByPaymentInstructionId (Long paymentInstruction);
    /**
     * Emits each draft whose id appears in the list. An id with no row is skipped.
     */
    Flux<PaybackDraftData> findAllById (List<Long> ids);
    /**
     * Derived from the idMaintenance property, so it filters on maintenance_id.
     */
    Flux<PaybackDraftData> findAllByIdMaintenance (Long maintenanceId);
    /**
     * Links a maintenance to drafts through its relationships, using each relationship as an
     * obligation id of a payment instruction. It keeps only PENDING or PAYED_DRAFT drafts. LIMIT 1
     * returns at most one row and the Mono completes empty when nothing matches.
     */
    @Query("SELECT tpd.* FROM schsaf.tbl_maintenance_relationships tmr " +
            "INNER JOIN schsaf.tbl_payment_instruction tpi ON " +
            "tpi.obligation_id = tmr.id_relationship " +
            "INNER JOIN schsaf.tbl_payback_drafts tpd ON " +
            "tpd.payment_instruction_id = tpi.id " +
            "WHERE tpd.state IN ('PENDING', 'PAYED_DRAFT') AND " +
            "tmr.id_maintenance = :maintenanceId LIMIT 1")
    Mono<PaybackDraftData> findPaybackDraftByIdMaintenance (@Param("maintenanceId") Long maintenanceId);

    /**
     * Projects only shared_discount_value of at most one PENDING or PAYED_DRAFT draft tied to the
     * obligation through its payment instruction.
     */
    @Query("select tpd.shared_discount_value from schsaf.tbl_payback_drafts tpd"
            + " inner join schsaf.tbl_payment_instruction tpi on tpd.payment_instruction_id = tpi.id"
            + " inner join schsaf.tbl_obligations to2 on tpi.obligation_id = to2.id "
            + "where to2.id = :id and "
            + "tpd.state in ('PENDING', 'PAYED_DRAFT') LIMIT 1")
    Mono<BigDecimal> findSharedDiscountValueByObligationId(@Param("id") Long obligationId);

    /**
     * Here the maintenance relationship id is matched against a payment id rather than an
     * obligation. The query only considers drafts already in PAYED_DRAFT.
     */
    @Query("select tpd.* from schsaf.tbl_maintenance_relationships tmr"
            + " inner join schsaf.tbl_maintenance tm on tm.id = tmr.id_maintenance"
            + " inner join schsaf.tbl_payback_drafts tpd on tpd.maintenance_id = tm.id"
            + " inner join schsaf.tbl_payment tp on tp.id = tmr.id_relationship"
            + " where tmr.id_relationship = :paymentId and "
            + "tpd.state = 'PAYED_DRAFT'")
    Mono<PaybackDraftData> findByPaymentId(Long paymentId);

    /**
     * The state is bound as text and must match the stored enum name exactly, such as PENDING.
     */
    @Query("select tpd.* from schsaf.tbl_payback_drafts tpd"
            + " inner join schsaf.tbl_payment_instruction tpi on tpd.payment_instruction_id = tpi.id"
            + " inner join schsaf.tbl_obligations to2 on tpi.obligation_id = to2.id "
            + "where to2.id = :obligationId and "
            + "tpd.state = :state LIMIT 1")
    Mono<PaybackDraftData> findByObligationIdAndState(Long obligationId, String state);

    /**
     * Totals per client for maintenances in APPROVED_PENDING, taken from the two views and from
     * the base tables. The two sources are merged with UNION and then summed again by client_id.
     * UNION drops rows identical across both branches before the outer sum. For example, 100 from
     * the views and 50 from the tables for client 10 give one row with 150. Only clientId and the
     * three value fields are filled in the mapped rows.
     */
    @Query("select client_id, sum(payback_draft_value) as payback_draft_value, sum(rft_value) as rft_value, sum(gmf_value) as gmf_value "
            + " from "
            + "(select wp.payer_id as client_id, sum(wp.payback_draft_net_value) as payback_draft_value, sum(wp.rtf_value) as rft_value, sum(wp.gmf_value) as gmf_value "
            + "from schsaf.view_maintenance_info wm "
            + "inner join schsaf.view_payback_draft_info wp on wp.maintenance_id  = wm.id "
            + "where wm.state in ('APPROVED_PENDING') "
            + "group by wp.payer_id "
            + "UNION "
            + "select tc.document_number as client_id, sum(tpd.payback_draft_value) as payback_draft_value, sum(tpd.rft_value) as rft_value, sum(tpd.gmf_value) as gmf_value "
            + "from schsaf.tbl_maintenance tm "
            + "JOIN schsaf.tbl_payback_drafts tpd ON tpd.maintenance_id = tm.id "
            + "JOIN schsaf.tbl_client tc ON tc.id  = tpd.client_id "
            + "where tm.state in ('APPROVED_PENDING') "
            + "group by tc.document_number) as pbd "
            + "group by pbd.client_id")
    Flux<PaybackDraftData> getAllPaybackDraftsPedingAllClients();

    /**
     * Counts drafts in the given state for the obligation. The result is 0 when none match, never
     * empty.
     */
    @Query("select count(*) "
            + "from schsaf.tbl_payback_drafts tpd"
            + " inner join schsaf.tbl_payment_instruction tpi on tpd.payment_instruction_id = tpi.id"
            + " inner join schsaf.tbl_obligations to2 on tpi.obligation_id = to2.id "
            + "where to2.id = :obligationId and "
            + "tpd.state = :state")
    Mono<Long> findCountByObligationIdAndState(Long obligationId, String state);
}
