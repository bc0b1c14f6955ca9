/*
 * Declares reactive persistence for conciliation report results: a batch save of a list and a
 * lookup by creation timestamp, both emitting results as a Flux.
 */
package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;

public interface ConciliationReportRepository {
    Flux<ReportConciliationResult> saveAll(List<ReportConciliationResult> reportConciliationResults);
    Flux<ReportConciliationResult> findByCreatedAt(LocalDateTime createdAt);
}
