/*
 * Reactive Spring Data R2DBC access to the payment instruction table, used by
 * PaymentInstructionRepositoryAdapter. Two finders are derived from their method names and the
 * rest run hand-written SQL, most of it limited to rows in state APPLIED.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PaymentInstructionDataRepository extends ReactiveCrudRepository<PaymentInstructionData, Long> {

    /**
     * The query is derived from the method name: it emits every row that matches both the
     * application id and the state, in no guaranteed order.
     */
    Flux<PaymentInstructionData> findByPaymentApplicationIdAndState(Long paymentApplicationId,
                                                                    PaymentInstruction.State state);

    Flux<PaymentInstructionData> findByPaymentIdAndState(Long paymentId,
                                                         PaymentInstruction.State state);

    /**
     * Each payment application id comes back at most once, in ascending order, taken from applied
     * rows whose obligation is in the list; obligations [7, 9] that share application 3 yield a
     * single 3.
     */
    @Query("SELECT DISTINCT(T.PAYMENT_APPLICATION_ID) " +
            "FROM tbl_payment_instruction T " +
            "WHERE T.OBLIGATION_ID IN (:obligationId) " +
            "AND state = 'APPLIED' " +
            "ORDER BY T.PAYMENT_APPLICATION_ID")
    Flux<Long> findPaymentApplicationIdByObligationId(
            @Param("obligationId") List<Long> obligationIds);

    /**
     * Adds up the three amounts over one obligation's applied rows and stamps the query time. With
     * no applied rows the GROUP BY produces no row, so the Mono completes empty.
     */
    @Query("SELECT obligation_id, current_timestamp consultation_date, sum(principal_value) principal_value, sum(remunerative_value) remunerative_value, sum(moratorium_value) moratorium_value" +
            " FROM tbl_payment_instruction" +
            " WHERE obligation_id = :obligationId" +
            " AND state ='APPLIED'" +
            " GROUP BY obligation_id")
    Mono<PayedValuesObligationData> findPayedValuesByObligation(Long obligationId);

    @Query("SELECT * FROM schsaf.tbl_payment_instruction tpi" +
            " WHERE obligation_id = :obligationId" +
            " AND state = 'APPLIED' " +
            "ORDER BY created_at DESC LIMIT 1")
    Mono<PaymentInstructionData> findLastAppliedByObligationId(Long obligationId);

    /**
     * Inner join from a payback draft to the instruction it points to, with no state filter. The
     * result is empty when the draft id is unknown or its payment_instruction_id matches no
     * instruction.
     */
    @Query("SELECT tpi.* FROM tbl_payback_drafts tpd " +
            "INNER JOIN tbl_payment_instruction tpi ON tpd.payment_instruction_id = tpi.id " +
            "WHERE tpd.id = :paybackDraftId")
    Mono<PaymentInstructionData> findPaymentInstructionApplied(Long paybackDraftId);
}
