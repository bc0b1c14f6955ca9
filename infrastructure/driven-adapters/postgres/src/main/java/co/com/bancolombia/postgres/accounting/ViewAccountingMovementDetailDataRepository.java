/*
 * Reactive read access to the movement-detail view, returning per-day totals filtered by nature.
 */
package co.com.bancolombia.postgres.accounting;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
public interface ViewAccountingMovementDetailDataRepository
        extends ReactiveCrudRepository<ViewAccountingMovementDetailData, Long> {
    /**
     * Rows sharing date, nit, nature and account number collapse into one whose value is their
     * sum, so two matching rows of 100 and 50 come back as one row with value 150.
     */
    @Query(" SELECT SUM(a.value) AS value, a.created_at, a.nit, a.nature, a.account_number" +
            " FROM view_accounting_movement_detail_data a" +
            " WHERE a.nature =:nature AND a.created_at =:date" +
            " GROUP BY a.created_at, a.nit, a.nature, a.account_number")
    Flux<ViewAccountingMovementDetailData> findByNature(@Param("nature") String nature, @Param("date") LocalDate date);
}
