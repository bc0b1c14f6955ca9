/*
 * Implements the domain finance charge repository on top of the reactive Spring Data repository.
 * It turns domain objects into rows before each write and maps the saved rows back afterwards.
 */
package co.com.bancolombia.postgres.financecharge;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class FinanceChargeRepositoryAdapter implements FinanceChargeRepository {

  private final FinanceChargeDataRepository financeChargeDataRepository;

  private final FinanceChargeMapper financeChargeMapper;

  private static final int ONE = 1;



  @Override
  public Mono<FinanceCharge> saveFinanceCharge(FinanceCharge financeCharge) {
    return financeChargeDataRepository.save(financeChargeMapper.toData(financeCharge))
        .map(financeChargeMapper::toEntity);
  }

  @Override
  public Flux<FinanceCharge> saveAll(List<FinanceCharge> financeCharges) {
    // Gathers all converted rows into one list for a single saveAll call, then emits each saved
    // row as a domain charge. An empty input still reaches saveAll with an empty list.
    return Flux.fromIterable(financeCharges)
        .map(financeChargeMapper::toData)
        .collectList()
        .flatMapMany(financeChargeDataRepository::saveAll)
        .map(financeChargeMapper::toEntity);
  }
}
