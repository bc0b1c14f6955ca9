/*
 * Streams rows of the accounting movements summary view through reactive Spring Data, which builds
 * each query from its method name, matching parameters in order to the named fields.
 */
package co.com.bancolombia.postgres.accounting.financecharge.conciliationreport;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ViewAccountingMovementsSummaryDataRepository extends ReactiveCrudRepository<ViewAccountingMovementsSummaryData, Long> {
    /**
     * Filters on one exact value, scenery, obligation and nit, a createdAt range from startDate to
     * endDate, and any listed account.
     */
    Flux<ViewAccountingMovementsSummaryData> findByValueAndSceneryAndCreatedAtBetweenAndObligationIdAndNitAndAccountIn(BigDecimal value, String scenery, LocalDateTime startDate, LocalDateTime endDate, Long obligationId, String nit, List<String> accounts);
    /**
     * Each field matches any listed entry independently, so rows can combine values from different
     * input positions.
     */
    Flux<ViewAccountingMovementsSummaryData> findByValueInAndSceneryInAndCreatedAtBetweenAndObligationIdInAndNitInAndAccountIn(List<BigDecimal> values, List<String> sceneries, LocalDateTime startDate, LocalDateTime endDate, List<Long> obligationIds, List<String> nits, List<String> accounts);
    /**
     * Filters like the first finder but ignores the amount.
     */
    Flux<ViewAccountingMovementsSummaryData> findBySceneryAndCreatedAtBetweenAndObligationIdAndNitAndAccountIn(String scenery, LocalDateTime startDate, LocalDateTime endDate, Long obligationId, String nit, List<String> accounts);
}
