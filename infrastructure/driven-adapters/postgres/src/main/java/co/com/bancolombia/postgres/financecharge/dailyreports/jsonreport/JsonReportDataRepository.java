/*
 * Reactive Spring Data repository for JSON report rows keyed by a Long id, adding a delete derived
 * from start date, end date and description.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.jsonreport;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface JsonReportDataRepository extends ReactiveCrudRepository<JsonReportData, Long> {

    Mono<Void> deleteByStartDateAndEndDateAndDescription(String startDate, String endDate, String description);
}
