/*
 * Reactive data access for rows of schsaf.tbl_process_log, keyed by a Long id, with two native
 * lookups added to the inherited CRUD operations. Each lookup returns at most one row.
 */
package co.com.bancolombia.postgres.processlog;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface ProcessLogV2DataRepository extends ReactiveCrudRepository<ProcessLogV2Data, Long> {

    /**
     * Among rows matching both the name and the date, the one with the highest id is returned, or
     * the Mono is empty if none match.
     */
    @Query("select *\n" +
            "from schsaf.tbl_process_log tpl\n" +
            "where process_name = :processName\n" +
            "and process_date = :processDate\n" +
            "order by id desc\n" +
            "limit 1\n")
    Mono<ProcessLogV2Data> getByNameAndDate(String processName, LocalDate processDate );

    /**
     * The date is ignored here, so this returns the highest-id row for the name across all dates.
     */
    @Query("select *\n" +
            "from schsaf.tbl_process_log tpl\n" +
            "where process_name = :processName\n" +
            "order by id desc\n" +
            "limit 1\n")
    Mono<ProcessLogV2Data> getLastByName(String processName);

}
