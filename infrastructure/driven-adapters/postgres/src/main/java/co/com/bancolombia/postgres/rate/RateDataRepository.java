/*
 * Reactive rate repository whose query returns TFAC rates in EXPIRED or CURRENT status that touch
 * a date window, oldest start first.
 */
package co.com.bancolombia.postgres.rate;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface RateDataRepository extends ReactiveCrudRepository<RateData, Long> {

    /**
     * A rate matches when from lies in its start–end span or when it starts between from and to;
     * with from day 10 and to day 31, a rate for days 1–20 or one starting day 15 matches, while
     * one ending day 5 does not.
     */
    @Query("SELECT " +
            "tr.id, tr.value, tr.start_date, tr.end_date, tr.value_usury_rate, tr.value_point_slack, tr.status, tr.created, trt.type_code " +
            "FROM schsaf.tbl_rate tr " +
            "inner join schsaf.tbl_rate_type trt on tr.rate_type_id = trt.id " +
            "WHERE tr.status in ('EXPIRED', 'CURRENT') " +
            "and trt.type_code = 'TFAC' " +
            "AND ((:from BETWEEN tr.start_date AND tr.end_date) " +
            "OR ((tr.start_date >= :from and tr.start_date <= :to)) ) " +
            "ORDER BY tr.start_date")
    Flux<RateData> findByDateRange(@Param("from") LocalDate startDate, @Param("to") LocalDate endDate);
}
