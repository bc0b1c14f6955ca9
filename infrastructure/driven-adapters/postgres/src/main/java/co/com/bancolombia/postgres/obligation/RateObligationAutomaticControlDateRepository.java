/*
 * Reactive lookups over the process-log table, added to the inherited save and find-by-id
 * operations, answering whether a process ran on a given date, which is its latest run in a given
 * status, and which is its most recent processed date.
 */
package co.com.bancolombia.postgres.obligation;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface RateObligationAutomaticControlDateRepository extends ReactiveCrudRepository<ProcessObligationAutomaticControlData, Long> {


    @Query("SELECT * FROM TBL_PROCESS_LOG WHERE process_name = :name AND process_date = :date")
    Mono<ProcessObligationAutomaticControlData> findByNameAndDate(String name, LocalDate date);

    /**
     * Ordering by id descending with LIMIT 1 yields only the newest matching row; status is passed
     * as text, so callers must supply the exact value stored in process_status.
     */
    @Query("SELECT * FROM TBL_PROCESS_LOG WHERE process_name = :name AND process_status = :processStatus ORDER BY id DESC LIMIT 1")
    Mono<ProcessObligationAutomaticControlData> findByNameAndStatus(String name, String processStatus);

    @Query("select MAX(tpl.process_date) as process_date_max from schsaf.tbl_process_log tpl where tpl.process_name = :name ")
    Mono<LocalDate> getMaxDateProcess(String name);

}
