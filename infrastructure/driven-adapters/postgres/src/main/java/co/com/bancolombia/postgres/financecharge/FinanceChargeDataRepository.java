/*
 * Reactive Spring Data repository over schsaf.tbl_finance_charges, with every lookup written as
 * native SQL and parameters bound by name. Single-row lookups return a Mono that completes empty
 * when nothing matches; they pick the latest row by descending id or creation time. Range lookups
 * stream rows as a Flux, and two aggregates return a sum and a count.
 */
package co.com.bancolombia.postgres.financecharge;

import co.com.bancolombia.postgres.financecharge.conciliations.ControlFinanceChargeData;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface FinanceChargeDataRepository extends ReactiveCrudRepository<FinanceChargeData, Long> {

    /**
     * Rows with a null days_number are skipped. "Last" means the highest id among rows of that
     * obligation and charge type.
     */
    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.obligation_id = :obligationId " +
            "AND tfc.finance_charge_type_id = :finChargeType " +
            "AND tfc.days_number IS NOT NULL " +
            "ORDER BY tfc.id DESC LIMIT 1")
    Mono<FinanceChargeData> findLastByObligationIdAndType(@Param("obligationId") Long obligationId,
                                                          @Param("finChargeType") Integer finChargeType);

    /**
     * Returns the newest acceleration that no later discount cancels. For example, with
     * acceleration 10, discount 12 and acceleration 15, the result is 15. With only 10 and 12, the
     * result is empty.
     */
    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.obligation_id = :obligationId " +
            "AND tfc.process_type = 'AMORTIZATION_ACCELERATION' " +
            "AND NOT EXISTS (SELECT 1 FROM schsaf.tbl_finance_charges tad " +
            "WHERE tad.obligation_id = tfc.obligation_id " +
            "AND tad.process_type = 'ACCELERATION_DISCOUNT' AND tad.id > tfc.id) " +
            "ORDER BY tfc.id DESC LIMIT 1")
    Mono<FinanceChargeData> findLastAccelerationByObligationId(@Param("obligationId") Long obligationId);

    /**
     * Only applied instructions that reduce principal count. The ::date cast drops the time of
     * day. Several matching instructions per application can repeat a row, but LIMIT 1 keeps one.
     */
    @Query("SELECT tpa.payment_date::date FROM schsaf.tbl_payment_application tpa " +
            "INNER JOIN schsaf.tbl_payment_instruction tpi ON tpi.payment_application_id = tpa.id " +
            "WHERE tpi.obligation_id = :obligationId " +
            "AND tpi.state = 'APPLIED' AND tpi.principal_value > 0 " +
            "AND tpa.payment_date IS NOT NULL " +
            "ORDER BY tpa.payment_date DESC LIMIT 1")
    Mono<LocalDate> findLastPaymentApplicationDate(@Param("obligationId") Long obligationId);

    /**
     * BETWEEN includes both ends. Ordering by created_at and then id keeps rows with equal
     * timestamps in a stable order.
     */
    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.finance_charge_type_id = :typeId " +
            "AND tfc.process_type IN (:processTypes) " +
            "AND tfc.created_at BETWEEN :startDate AND :endDate " +
            "ORDER BY tfc.created_at, tfc.id")
    Flux<FinanceChargeData> findByTypeProcessTypesAndDate(@Param("typeId") Integer typeId,
                                                          @Param("processTypes") List<String> processTypes,
                                                          @Param("startDate") LocalDateTime startDate,
                                                          @Param("endDate") LocalDateTime endDate);

    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.created_at BETWEEN :startDate AND :endDate " +
            "ORDER BY tfc.id")
    Flux<FinanceChargeData> findByCreatedAtBetween(@Param("startDate") LocalDateTime startDate,
                                                   @Param("endDate") LocalDateTime endDate);

    /**
     * The inner join drops charges whose obligation is absent from view_obligations. Each row is
     * mapped to ControlFinanceChargeData along with its document and obligation numbers.
     */
    @Query("SELECT tfc.*, tvo.document_number, tvo.obligation_number FROM schsaf.tbl_finance_charges tfc " +
            "INNER JOIN schsaf.view_obligations tvo ON tvo.id = tfc.obligation_id " +
            "WHERE tfc.created_at BETWEEN :startDate AND :endDate " +
            "ORDER BY tfc.id")
    Flux<ControlFinanceChargeData> findControlByCreatedAtBetween(@Param("startDate") LocalDateTime startDate,
                                                                 @Param("endDate") LocalDateTime endDate);

    /**
     * Returns the whole history of one obligation in ascending id order.
     */
    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.obligation_id = :obligationId " +
            "ORDER BY tfc.id")
    Flux<FinanceChargeData> findAllByObligationId(@Param("obligationId") Long obligationId);

    /**
     * Returns the row created strictly before createdAt. When two rows share a timestamp, the
     * higher id wins.
     */
    @Query("SELECT tfc.* FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.finance_charge_type_id = :typeId " +
            "AND tfc.process_type IN (:processTypes) " +
            "AND tfc.obligation_id = :obligationId " +
            "AND tfc.created_at < :createdAt " +
            "ORDER BY tfc.created_at DESC, tfc.id DESC LIMIT 1")
    Mono<FinanceChargeData> findPreviousByTypeProcessTypesAndDate(@Param("typeId") Integer typeId,
                                                                  @Param("processTypes") List<String> processTypes,
                                                                  @Param("createdAt") LocalDateTime createdAt,
                                                                  @Param("obligationId") Long obligationId);

    /**
     * COALESCE makes the Mono emit 0 instead of completing empty when nothing matches. IS NOT
     * DISTINCT FROM lets a null uuid match rows whose uuid is null. Rows with a null days_number
     * never pass the <= test. For example, days 10, 20 and 30 with values 5, 7 and 9 and
     * daysNumber 20 give 12.
     */
    @Query("SELECT COALESCE(SUM(tfc.finance_charge_value), 0)::numeric FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.finance_charge_type_id = :typeId " +
            "AND tfc.obligation_id = :obligationId " +
            "AND tfc.uuid IS NOT DISTINCT FROM :uuid " +
            "AND tfc.days_number <= :daysNumber")
    Mono<BigDecimal> sumAccumulatedValue(@Param("typeId") Integer typeId,
                                         @Param("obligationId") Long obligationId,
                                         @Param("uuid") String uuid,
                                         @Param("daysNumber") Integer daysNumber);

    /**
     * COUNT returns bigint in PostgreSQL, and the cast lets the result map to Integer. Both date
     * bounds are inclusive.
     */
    @Query("SELECT COUNT(*)::integer FROM schsaf.tbl_finance_charges tfc " +
            "WHERE tfc.finance_charge_type_id = :finChargeType " +
            "AND tfc.process_type IN (:processTypes) " +
            "AND tfc.created_at BETWEEN :startDate AND :endDate")
    Mono<Integer> countByTypeProcessTypesAndDate(@Param("finChargeType") Integer finChargeType,
                                                 @Param("processTypes") List<String> processTypes,
                                                 @Param("startDate") LocalDateTime startDate,
                                                 @Param("endDate") LocalDateTime endDate);
}
