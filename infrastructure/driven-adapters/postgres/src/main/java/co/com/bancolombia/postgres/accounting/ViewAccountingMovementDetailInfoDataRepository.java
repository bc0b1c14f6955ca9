/*
 * Reactive query over the detailed movement view in the schsaf schema, filtered by a set of
 * accounts and a time window.
 */
package co.com.bancolombia.postgres.accounting;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
public interface ViewAccountingMovementDetailInfoDataRepository
        extends ReactiveCrudRepository<ViewAccountingMovementDetailInfoData, Long> {

    /**
     * BETWEEN includes both bounds, so a row stamped exactly at toDate is returned, and a row
     * matches if its account number is any entry of the bound list.
     */
    @Query(
        "SELECT vamdi.* " +
        "FROM schsaf.view_accounting_movement_detail_info vamdi " +
        "WHERE vamdi.account_number IN (:accountNumbers) " +
        "AND vamdi.created_at BETWEEN :initialDate and :toDate"
    )
    Flux<ViewAccountingMovementDetailInfoData> getMovementDetailByAccountNumberAndBetweenDate(
            List<String> accountNumbers, LocalDateTime initialDate, LocalDateTime toDate);
}
