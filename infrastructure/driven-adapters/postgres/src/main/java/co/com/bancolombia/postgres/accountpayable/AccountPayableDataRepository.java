/*
 * Reads and updates account payable rows in the schsaf schema through reactive R2DBC queries.
 * Pending payables are listed by the client's document number, and payables linked to a
 * maintenance are listed through tbl_maintenance_relationships. Each paged query has a count query
 * with the same joins or filter, so callers can work out total pages. One more query returns a
 * single row with a maintenance's summed amounts plus one bank account. Across the listing
 * queries, value_to_pay is always computed as value minus gmf.
 */
package co.com.bancolombia.postgres.accountpayable;

import co.com.bancolombia.model.accountpayable.response.AccountPayableDetailTotalData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseData;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface AccountPayableDataRepository extends ReactiveCrudRepository<AccountPayableData, Long> {
    /**
     * Returns only PENDING payables whose client document number equals the beneficiary. The left
     * join keeps payables that have no bank account. totalValue simply repeats value. Offset is a
     * raw row count here, not a page number, and there is no ORDER BY.
     */
    @Query("select tap.id, tap.created_at as created_date, tc.document_number as client_nit, tc.full_name as client_name, "
            + "tap.description as concept, tap.value, tap.state, tap.gmf, "
            + "tap.value as totalValue, (tap.value - tap.gmf) as value_to_pay "
            + "from schsaf.tbl_account_payable tap "
            + "inner join schsaf.tbl_client tc on tap.client_id = tc.id "
            + "left join schsaf.tbl_bank_account tba on tap.bank_account_id = tba.id "
            + "where tc.document_number = :beneficiary AND tap.state= 'PENDING' "
            + "limit :limit offset :offset")
    Flux<AccountPayableResponseData> searchAccountPayableByBeneficiary(@Param("beneficiary") String beneficiary, 
                                                               @Param("limit") Long limit,
                                                               @Param("offset") Long offset);

    /**
     * The Totals CTE sums value, gmf and paid_value over every payable of the maintenance, with or
     * without a bank account. The ON 1 = 1 join attaches those sums to each detail row, and LIMIT
     * 1 keeps one row's bank account and consecutive. Because the bank account and client joins
     * are inner, the Mono is empty when none of the maintenance's payables has a bank account,
     * even if Totals has sums.
     */
    @Query("WITH Totals AS ( " +
            "SELECT " +
            "        SUM(tap2.value) AS total_Value, " +
            "        SUM(tap2.gmf) AS total_gmf, " +
            "        SUM(tap2.paid_value) as total_paid_value " +
            "    from schsaf.tbl_maintenance_relationships tmr " +
            "    INNER join schsaf.tbl_account_payable tap2 ON tmr.id_relationship = tap2.id " +
            "    where tmr.id_maintenance = :maintenanceId " +
            ") " +
            "SELECT " +
            "    Totals.total_Value, " +
            "    Totals.total_gmf, " +
            "    Totals.total_paid_value, " +
            "    tm.maintenance_consecutive, " +
            "    tba.account_number, " +
            "    tba.account_status, " +
            "    tba.account_type, " +
            "    tba.bank_name, " +
            "    tba.customer_identification_number AS customer_identification, " +
            "    tba.account_name AS customer_name, " +
            "    tba.currency " +
            "from schsaf.tbl_maintenance_relationships tmr " +
            "INNER join schsaf.tbl_account_payable tap ON tmr.id_relationship = tap.id " +
            "INNER join schsaf.tbl_client tc ON tap.client_id = tc.id " +
            "INNER join schsaf.tbl_bank_account tba ON tap.bank_account_id = tba.id " +
            "INNER join schsaf.tbl_maintenance tm ON tmr.id_maintenance = tm.id " +
            "INNER join Totals ON 1 = 1 " +
            "where tmr.id_maintenance = :maintenanceId " +
            "LIMIT 1;")
    Mono<AccountPayableDetailTotalData> findAccountPayableDetail(@Param("maintenanceId") Long maintenanceId);
    
    /**
     * Uses the same joins and PENDING filter as searchAccountPayableByBeneficiary, so the count
     * matches that listing.
     */
    @Query("select count(*) from schsaf.tbl_account_payable tap inner join schsaf.tbl_client tc on tap.client_id = tc.id where tc.document_number = :beneficiary AND tap.state= 'PENDING'")
    Mono<Long> searchAccountPayableCount(@Param("beneficiary") String beneficiary);
    
    /**
     * Overwrites bank_account_id, gmf and updated_at whatever the row's state. The Mono completes
     * the same way whether or not a row with that id exists.
     */
    @Query("update schsaf.tbl_account_payable set bank_account_id = :bankAccount, gmf = :gmf, updated_at = :updated_at where id = :id")
    Mono<Void> updateAccountPayable(@Param("id") Long id, @Param("bankAccount") Long bankAccount, 
                                            @Param("gmf") BigDecimal gmf, @Param("updated_at") LocalDateTime updatedAt);

    /**
     * A plain join is an inner join, so a payable appears only when its obligation reaches an
     * invoice header whose payer and provider clients exist. A payable with several invoices
     * appears once per invoice. Paging is zero-based. For example, page 2 with size 10 gives
     * offset 20, which is rows 21 to 30 in id order.
     */
    @Query("select  tap.id,  tap.created_at as created_date,  tc.document_number as client_nit,  tc.full_name as client_name, " +
            " tblpayer.document_number as payer_id,  " +
            "tblpayer.full_name as payer_name,  " +
            "tblprovider.document_number as provider_id,  tblprovider.full_name as provider_name," +
            "  tap.description as concept,  tap.value,  tap.state, tap.gmf,  tap.paid_value, (tap.value - tap.gmf) as value_to_pay " +
            "from schsaf.tbl_maintenance_relationships tmr  " +
            "join schsaf.tbl_account_payable tap on tmr.id_relationship = tap.id " +
            "join schsaf.tbl_client tc on tap.client_id = tc.id " +
            "join schsaf.tbl_obligation_invoice toi on toi.obligation_id = tap.obligation_id  " +
            "join schsaf.tbl_invoice ti on ti.id = toi.invoice_id  " +
            "join schsaf.tbl_invoice_header tih on tih.id = ti.invoice_header_id " +
            "join schsaf.tbl_client tblpayer on tblpayer.id = tih.payer_id " +
            "join schsaf.tbl_client tblprovider on tblprovider.id = tih.provider_id " +
            "where tmr.id_maintenance  = :maintenanceId " +
            "order by tap.id limit :size offset :page * :size " )
    Flux<AccountPayableResponseData> getMaintenanceAccountPayable(@Param("maintenanceId") Long maintenanceId,
                                                                  @Param("page") Long page,
                                                                  @Param("size") Long size);

    
    /**
     * Joins only the client table, not the invoice tables, so this count can be higher than the
     * rows getMaintenanceAccountPayable returns.
     */
    @Query("select  count(*) from schsaf.tbl_maintenance_relationships tmr  inner join schsaf.tbl_account_payable tap on tmr.id_relationship = tap.id  inner join schsaf.tbl_client tc on tap.client_id = tc.id  where tmr.id_maintenance = :maintenanceId ")
    Mono<Long> getMaintenanceAccountPayableCount(@Param("maintenanceId") Long maintenanceId);

    /**
     * Returns whole payable entities, limited to PENDING ones, for the given maintenance.
     */
    @Query("SELECT tap.* FROM tbl_maintenance_relationships tmr " +
            "INNER JOIN tbl_account_payable tap ON tmr.id_relationship = tap.id " +
            "WHERE tmr.id_maintenance = :maintenanceId AND tap.state = 'PENDING'")
    Flux<AccountPayableData> findAccountPayableByMaintenanceId(@Param("maintenanceId") Long maintenanceId);

    /**
     * Redeclares the inherited lookup with a List parameter.
     */
    Flux<AccountPayableData> findAllById(List<Long> ids);

    /**
     * Keeps only payables that have a client and no obligation. The first OR branch is true when
     * the documentNumber list contains an empty string, and then every client matches. Otherwise
     * only the listed document numbers match.
     */
    @Query("SELECT * FROM tbl_account_payable ap INNER JOIN tbl_client tc ON tc.id = ap.client_id WHERE state IN (:state) " +
            "AND (client_id is not null AND obligation_id is null) AND (('') IN (:documentNumber) OR tc.document_number IN (:documentNumber))")
    Flux<AccountPayableData> findAllByState(@Param("state") List<String> state, @Param("documentNumber")  List<String> documentNumber);

    /**
     * updated_at is cast to text and then to a date, so the time of day is dropped. Rows updated
     * at any time on the given date, or on any earlier date, are returned.
     */
    @Query("SELECT * FROM tbl_account_payable ap INNER JOIN tbl_client tc ON tc.id = ap.client_id WHERE to_date(updated_at::text, 'YYYY-MM-DD'::text) " +
            " <=:date AND (client_id is not null AND obligation_id is null) AND (('') IN (:documentNumber) OR tc.document_number IN (:documentNumber))")
    Flux<AccountPayableData> findAllByUpdatedAt(@Param("date") LocalDate date, @Param("documentNumber") List<String> documentNumber);

}
