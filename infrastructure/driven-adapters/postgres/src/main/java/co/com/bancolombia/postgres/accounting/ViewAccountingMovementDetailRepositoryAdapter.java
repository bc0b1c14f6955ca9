/*
 * Reads accounting movement detail rows for a given nature and date from the data repository and
 * converts each row to the domain model through the injected mapper. Any failure in the query or
 * the mapping reaches callers as a TechnicalException.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetail;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementDetailRepository;
import co.com.bancolombia.model.exception.TechnicalException;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@RequiredArgsConstructor
public class ViewAccountingMovementDetailRepositoryAdapter implements ViewAccountingMovementDetailRepository {
  private final ViewAccountingMovementDetailDataRepository viewAccountingMovementDetailDataRepository;
  private final ViewAccountingMovementDetailMapper viewAccountingMovementDetailMapper;

  @Override
  public Flux<ViewAccountingMovementDetail> getAccountingMovementDetail(String nature, LocalDate date) {
    return viewAccountingMovementDetailDataRepository
      .findByNature(nature, date)
      .map(viewAccountingMovementDetailMapper::toEntity)
      .onErrorMap(e -> new TechnicalException(e.getMessage()));
  }
}
