/*
 * Reactive repository that loads, for one maintenance, the latest payback draft's amounts together
 * with its bank account and the maintenance consecutive, in one native query.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftaccount;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface PaybackDraftsAccountDataRepository extends ReactiveCrudRepository<PaybackDraftAccountData, Long> {

    /**
     * The inner joins drop a row unless both the draft and its maintenance exist, while the left
     * join keeps the row with null account columns when no bank account matches; ordering by
     * descending draft id with LIMIT 1 keeps only the highest id, and no match gives an empty
     * Mono.
     */
    @Query("SELECT " +
            "    vpdi.initial_capital, " +
            "    vpdi.value_without_deductible, " +
            "    vpdi.payback_draft_net_value, " +
            "    vpdi.gmf_value, " +
            "    vpdi.rtf_value, " +
            "    tpd.payback_draft_value, " +
            "    tba.account_number, " +
            "    tba.account_type, " +
            "    tba.bank_name, " +
            "    tba.account_status, " +
            "    tba.customer_identification_number AS customer_identification, " +
            "    tba.account_name AS customer_name, " +
            "    tm.maintenance_consecutive " +
            "FROM schsaf.view_payback_draft_info vpdi " +
            "INNER JOIN schsaf.tbl_payback_drafts tpd ON tpd.id = vpdi.id " +
            "INNER JOIN schsaf.tbl_maintenance tm ON tm.id = vpdi.maintenance_id " +
            "LEFT JOIN schsaf.tbl_bank_account tba ON tba.id = tpd.bank_account " +
            "WHERE vpdi.maintenance_id = :maintenanceId " +
            "ORDER BY tpd.id DESC " +
            "LIMIT 1")
    Mono<PaybackDraftAccountData> getPaybackDraftAccountDataByMaintenanceId(@Param("maintenanceId") Long maintenanceId);
}
