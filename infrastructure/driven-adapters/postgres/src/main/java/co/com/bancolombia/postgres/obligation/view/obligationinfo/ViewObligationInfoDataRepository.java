/*
 * Gives reactive read access to the view_obligations_info relation, keyed by the Long product id,
 * with two native queries alongside the inherited CRUD methods.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationInfoDataRepository extends ReactiveCrudRepository<ViewObligationInfoData, Long> {


    /**
     * Returns one page of distinct payers. A null filter matches every row; otherwise nit_payer
     * must match the filter as a LIKE pattern, or full_name_payer must match it ignoring case, so
     * callers add their own % wildcards. GROUP BY folds a payer's many rows into one, and only
     * these four columns are filled. For example, offset 20 with limit 10 gives the third page.
     */
    @Query("SELECT payer_id, nit_payer, name_payer, full_name_payer " +
            "FROM VIEW_OBLIGATIONS_INFO  " +
            "WHERE (:filter IS NULL OR (nit_payer like :filter " +
            "or UPPER(full_name_payer) like UPPER(:filter))) " +
            "GROUP BY payer_id, nit_payer, name_payer, full_name_payer " +
            "ORDER BY name_payer " +
            "OFFSET :offset LIMIT :limit ")
    Flux<ViewObligationInfoData> findAllPayers(@Param("filter") final String filter,
                                               @Param("offset") final Long offset,
                                               @Param("limit") final Integer pageSize);

    /**
     * With no ORDER BY, any one matching row may be returned; the Mono is empty when nothing
     * matches.
     */
    @Query("SELECT * FROM view_obligations_info WHERE obligation_id = :obligationId LIMIT 1")
    Mono<ViewObligationInfo> findByObligationId(@Param("obligationId") Long obligationId);

}
