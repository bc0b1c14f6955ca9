/*
 * Reactive CRUD repository for the history table keyed by its Long id, plus one native query used
 * by the adapter's history read.
 */
package co.com.bancolombia.postgres.ratevalidityhistory;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface RateValidityHistoryRepository extends ReactiveCrudRepository<RateValidityHistoryData, Long> {

    /**
     * Returns the obligation's rows with finance_charge_type_id 2 and a listed state for which
     * schsaf.date_valid_range over the row's dates and the requested dates returns true. Results
     * are ordered by start_date, oldest first.
     */
    @Query("SELECT  * from schsaf.tbl_rate_validity_history h where h.obligation_id = :idObligation and  h.finance_charge_type_id =2  and state in (:states) and schsaf.date_valid_range(h.start_date , h.ending_date , :initialDate , :toDate) = true order by start_date asc")
    Flux<RateValidityHistoryData> getRateValidityHistoryData(Long idObligation, List<String> states, LocalDate initialDate, LocalDate toDate);
}
