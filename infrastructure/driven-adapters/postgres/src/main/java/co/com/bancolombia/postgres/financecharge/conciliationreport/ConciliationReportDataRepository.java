/*
 * Reactive repository for conciliation report rows. findByCreatedAt is a derived query that
 * matches the createdAt column exactly.
 */
package co.com.bancolombia.postgres.financecharge.conciliationreport;

import java.time.LocalDateTime;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ConciliationReportDataRepository extends ReactiveCrudRepository<ReportConciliationResultData, Long> {
    Flux<ReportConciliationResultData> findByCreatedAt(LocalDateTime createdAt);
}
