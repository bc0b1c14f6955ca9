/*
 * Finds view movements that match a product, event, process and scenario. It loads every row from
 * the data repository, filters them in memory by comparing the four ids, and maps the rows that
 * remain to domain objects. Errors at any stage become a TechnicalException.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovement;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementRepository;
import co.com.bancolombia.model.exception.TechnicalException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@RequiredArgsConstructor
public class ViewAccountingMovementRepositoryAdapter implements ViewAccountingMovementRepository {
  private final ViewAccountingMovementDataRepository viewAccountingMovementDataRepository;
  private final ViewAccountingMovementMapper accountingMovementMapper;

  @Override
  public Flux<ViewAccountingMovement> getMovementByProductAndEventAndProcessAndScenario(Long product, Long event, Long process, Long scenario){
    return viewAccountingMovementDataRepository
            .findAll()
            .filter(movement -> movement.getProductId().equals(product)
                    && movement.getEventId().equals(event)
                    && movement.getProcessId().equals(process)
                    && movement.getScenarioId().equals(scenario))
            .map(accountingMovementMapper::toEntity)
            .onErrorMap(e -> new TechnicalException(e.getMessage()));
  }
}
