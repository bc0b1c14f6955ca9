/*
 * Reactive R2DBC queries over receivables, each filtered by state and by a date or a client
 * document number resolved through tbl_client; open balances are summed in SQL as value minus
 * paid_value over CREATED or PAID_PARTIAL rows.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.postgres.accounting.paymentapplicationcontrolreport.ReceivableForControlData;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ReceivableDataRepository extends ReactiveCrudRepository<ReceivableData, Long> {

    /**
     * Matches PAID or PAID_PARTIAL rows whose updated_at falls inside the range, with both bounds
     * included by BETWEEN.
     */
    @Query("SELECT tr.created_at,  tr.updated_at,  tr.value, tr.state, tr.type, tr.description FROM schsaf.tbl_receivable tr " +
            " WHERE (tr.state = 'PAID' or tr.state = 'PAID_PARTIAL') and  tr.updated_at BETWEEN :initialDate AND :toDate ;")
    Flux<ReceivableForControlData> getReceivableForDate(LocalDate initialDate, LocalDate toDate);

    /**
     * Adding one day and comparing with less-than keeps the whole cutoff day in; the subquery must
     * find at most one client per document number, or Postgres rejects the query.
     */
    @Query("select sum(value-paid_value) receivable_balance from schsaf.tbl_receivable tr" +
            " where client_id = (select id from schsaf.tbl_client tc where tc.document_number = :documentNumber)" +
            " and tr.state in ('CREATED', 'PAID_PARTIAL') AND date(tr.created_at) < date(:cutoffDate) + interval '1 day'")
    Mono<BigDecimal> getBalanceByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate);

    /**
     * The aliases put the document number in client_id and the open sum in value, so each
     * ReceivableData carries only those two fields.
     */
    @Query("select tc.document_number as client_id, sum(value - paid_value) as value" +
            " from schsaf.tbl_receivable tr" +
            " inner join schsaf.tbl_client tc on tc.id = tr.client_id" +
            " where tr.state in ('CREATED', 'PAID_PARTIAL') AND date(tr.created_at) < date(:cutoffDate) + interval '1 day'" +
            " group by tc.document_number")
    Flux<ReceivableData> getAllBalanceByDate(LocalDate cutoffDate);

    /**
     * Returns the rows behind the balance query above, without summing them.
     */
    @Query("select * from schsaf.tbl_receivable tr " +
            "where client_id = (select id from schsaf.tbl_client tc where tc.document_number = :documentNumber) " +
            "and tr.state in ('CREATED', 'PAID_PARTIAL') AND date(tr.created_at) < date(:cutoffDate) + interval '1 day'")
    Flux<ReceivableData> getReceivablesCurrentByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate);

    /**
     * paid_total sums the APPLIED payment details dated on or before :date and stays null when
     * none match. The date filter reads created_at. A documentNumber list containing an empty
     * string makes the first OR branch true and lets every client through.
     */
    @Query("SELECT re.*, total_value.paid_total FROM tbl_receivable re " +
            "INNER JOIN tbl_client tc ON tc.id = re.client_id LEFT JOIN (SELECT sum(paid_value) AS paid_total, receivable_id FROM tbl_receivable_payment_details trpd " +
            "WHERE trpd.state = 'APPLIED' and trpd.payment_date <=:date GROUP BY receivable_id) as total_value ON total_value.receivable_id = re.id " +
            "WHERE state IN (:state) " +
            "AND (to_date(created_at::text, 'YYYY-MM-DD'::text)  <=:date OR created_at IS NULL) " +
            "AND (client_id is not null AND obligation_id is null) " +
            "AND (('') IN (:documentNumber) OR tc.document_number IN(:documentNumber))")
    Flux<ReceivableInfoData> getAllByUpdatedAtAndState(@Param("state") List<String> state, @Param("date") LocalDate date,
                                                       @Param("documentNumber") List<String> documentNumber
    );

    /**
     * Applies the same state, client and document-number filters as above, with no date limit and
     * no paid total.
     */
    @Query("SELECT * FROM tbl_receivable re " +
            "INNER JOIN tbl_client tc ON tc.id = re.client_id " +
            "WHERE state IN (:state) " +
            "AND (client_id is not null AND obligation_id is null) " +
            "AND (('') IN (:documentNumber) OR tc.document_number IN(:documentNumber)) ")
    Flux<ReceivableData> getAllByState(@Param("state") List<String> state, @Param("documentNumber") List<String> documentNumber);
}
