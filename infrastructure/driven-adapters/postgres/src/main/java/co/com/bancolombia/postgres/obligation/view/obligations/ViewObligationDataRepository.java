/*
 * Reactive read queries over view_obligations that emit ViewObligationData rows. Methods with
 * @Query run their SQL with named parameters, and the other methods are derived by Spring Data
 * from their names.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import co.com.bancolombia.model.obligation.ObligationStatus;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationDataRepository extends ReactiveCrudRepository<ViewObligationData, Long> {

    @Query("SELECT T.* FROM view_obligations T WHERE T.document_number= :holders")
    Flux<ViewObligationData> findByHolder(@Param("holders") String holder);

    /**
     * Keeps only rows whose total due date, cut down to a date, is today or earlier;
     * findByDocument below runs the same document filter without this date check.
     */
    @Query("SELECT T.* FROM view_obligations T WHERE T.document_number IN (:documents) " +
            "AND CAST(T.total_due_date AS DATE)<=CURRENT_DATE ")
    Flux<ViewObligationData> findByDocuments(@Param("documents") List<String> documents);

    @Query("SELECT T.* FROM view_obligations T WHERE T.document_number IN (:documents)")
    Flux<ViewObligationData> findByDocument(@Param("documents") List<String> documents);

    /**
     * Derived query: the document number must match exactly and the state must be one of the given
     * states, while the Pageable sets the page and the sort.
     */
    Flux<ViewObligationData> findAllByDocumentNumberAndStateIn(String documentNumber, Collection<ObligationStatus> states, Pageable pageable);

    Flux<ViewObligationData> findAllByShortNameIgnoreCaseAndStateIn(String shortName, Collection<ObligationStatus> states, Pageable pageable);

    /**
     * Returns one row per obligation number, with the latest due date and summed balances; for
     * example, principal balances of 100 and 50 give 150. Each filter is skipped when its value is
     * null, and LIKE matches only the wildcards the caller puts in. Fields that are not selected
     * stay null.
     */
    @Query("SELECT ob.obligation_number, MAX(ob.total_due_date) AS total_due_date, SUM(ob.principal_balance) AS principal_balance, SUM(ob.remunerative_balance) AS remunerative_balance, SUM(ob.moratorium_balance) AS moratorium_balance, SUM(ob.cxc) AS cxc FROM view_obligations ob " +
    "WHERE (state='CURRENT' OR state = 'EXPIRED' OR state = 'CANCELED') " +
    " AND (:filter IS NULL OR (UPPER(ob.obligation_number) like UPPER(:filter))) " +
    " AND (:documentProvider IS NULL OR (ob.nit_provider like :documentProvider)) " +
    " AND (:documentPayer IS NULL OR (ob.nit_payer like :documentPayer)) " +
    "GROUP BY ob.obligation_number ORDER BY ob.obligation_number  OFFSET :offset LIMIT :limit  ")
    Flux<ViewObligationData> findNumberObligation(@Param("filter") String filter, @Param("documentProvider") String documentProvider, @Param("documentPayer") String documentPayer, @Param("offset") Long offset, @Param("limit") Integer limit);

    Mono<ViewObligationData> findByObligationId(Long obligationId);

    // Métodos de consulta con el campo `obligation_number`
    @Query("SELECT T.* FROM view_obligations T WHERE T.obligation_number IN (:obligationNumbers) AND T.state NOT IN ('CANCELED', 'PENDING', 'UPDATED')")
    Flux<ViewObligationData> findByObligationNumber(List<String> obligationNumbers);
}
