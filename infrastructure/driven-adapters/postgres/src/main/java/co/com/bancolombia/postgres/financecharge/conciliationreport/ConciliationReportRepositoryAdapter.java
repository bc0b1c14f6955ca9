/*
 * Domain gateway for conciliation reports backed by reactive Spring Data. Domain results are
 * turned into rows by the mapper before persistence, and every returned row is mapped back.
 */
package co.com.bancolombia.postgres.financecharge.conciliationreport;

import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;
import co.com.bancolombia.model.financecharge.gateways.ConciliationReportRepository;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@RequiredArgsConstructor
public class ConciliationReportRepositoryAdapter implements ConciliationReportRepository {
    private final ConciliationReportDataRepository repository;

    private final ReportConciliationResultMapper mapper;

    @Override
    public Flux<ReportConciliationResult> saveAll(List<ReportConciliationResult> conciliationReports) {
        // All items are gathered into one list and handed to a single repository saveAll call. An
        // empty input list emits nothing. A null list makes Flux.fromIterable throw.
        return Flux.fromIterable(conciliationReports)
                .map(mapper::toData)
                .collectList()
                .flatMapMany(repository::saveAll)
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ReportConciliationResult> findByCreatedAt(LocalDateTime createdAt) {
        // Emits one mapped result per stored row whose createdAt equals the argument. It emits
        // nothing when no row matches.
        return repository.findByCreatedAt(createdAt)
                .map(mapper::toEntity);
    }
}
