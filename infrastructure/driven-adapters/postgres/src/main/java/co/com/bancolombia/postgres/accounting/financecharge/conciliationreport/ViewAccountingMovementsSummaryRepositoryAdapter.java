/*
 * Reads accounting-movement summaries for the conciliation report through a reactive data
 * repository and turns each row into the domain model with the mapper. Both searches restrict rows
 * to the fixed account list, and the single-obligation search retries without the value filter
 * when the exact value finds nothing.
 */
package co.com.bancolombia.postgres.accounting.financecharge.conciliationreport;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;
import co.com.bancolombia.model.accounting.financecharges.conciliationreport.gateways.ViewAccountingMovementsSummaryRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@RequiredArgsConstructor
public class ViewAccountingMovementsSummaryRepositoryAdapter implements ViewAccountingMovementsSummaryRepository {

  private final ViewAccountingMovementsSummaryDataRepository viewAccountingMovementsSummaryDataRepository;
  private final ViewAccountingMovementsSummaryMapper viewAccountingMovementsSummaryMapper;
  /**
   * Account filter passed to every query, so rows on any other account are never returned;
   * Arrays.asList gives a fixed-size list, so adding to it at runtime would throw.
   */
  private final List<String> accounts = Arrays.asList("1410054481", "1605404480", "6305004480", "6430504480");
  /**
   * The fallback query is subscribed only when the first search completes with no rows, so as soon
   * as one row matches the exact value, rows with other values in the same window are not
   * returned.
   */
  @Override
  public Flux<ViewAccountingMovementsSummary> findByValueAndDateAndObligationAndNit(BigDecimal value, String escenery, LocalDateTime fechaInicial, LocalDateTime fechaFinal, Long idObligation, String nit) {

    // Falls back to a search without the value filter when no exact-value match exists
    return viewAccountingMovementsSummaryDataRepository.findByValueAndSceneryAndCreatedAtBetweenAndObligationIdAndNitAndAccountIn(value, escenery, fechaInicial, fechaFinal, idObligation, nit, accounts)
            .switchIfEmpty(viewAccountingMovementsSummaryDataRepository.findBySceneryAndCreatedAtBetweenAndObligationIdAndNitAndAccountIn(escenery, fechaInicial, fechaFinal, idObligation, nit, accounts))
            .map(viewAccountingMovementsSummaryMapper::toModel);
  }

  // The movements of all the given obligations at once, in the given scenarios
  @Override
  public Flux<ViewAccountingMovementsSummary> findByValueAndDateAndObligationAndNit(List<BigDecimal> values, List<String> sceneries, LocalDateTime startDate, LocalDateTime endDate, List<Long> obligationIds, List<String> nitList) {
    // Each list is an independent IN filter, so a row matches when each of its fields is somewhere
    // in its own list, not only at the same position: values [10, 20] with obligations [1, 2] also
    // match obligation 1 with value 20. There is no fallback without the value filter here.
    return viewAccountingMovementsSummaryDataRepository.findByValueInAndSceneryInAndCreatedAtBetweenAndObligationIdInAndNitInAndAccountIn(values, sceneries, startDate, endDate, obligationIds, nitList, accounts)
            .map(viewAccountingMovementsSummaryMapper::toModel);
  }
}
