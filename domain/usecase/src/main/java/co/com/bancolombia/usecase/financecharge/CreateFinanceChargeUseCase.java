/*
 * Saves a finance charge by passing it unchanged to the repository and returning whatever the
 * repository emits, with no validation or mapping in between.
 */
package co.com.bancolombia.usecase.financecharge;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeRepository;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class CreateFinanceChargeUseCase {

  private final FinanceChargeRepository financeChargeRepository;

  public Mono<FinanceCharge> saveFinanceChargeAcceleration(FinanceCharge financeCharge) {
    return financeChargeRepository.saveFinanceCharge(financeCharge);
  }
}
