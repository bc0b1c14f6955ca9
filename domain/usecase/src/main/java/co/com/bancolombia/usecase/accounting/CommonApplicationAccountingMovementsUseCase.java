/*
 * Provides two helpers for posting accounting movements under the general process id. One builds a
 * concept from a beneficiary NIT, a concept code, an amount and an obligation id. The other wraps
 * such concepts in a movement for the confirming product and sends it.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.product.gateways.ProductRepository;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class CommonApplicationAccountingMovementsUseCase {

  private final ProductRepository productRepository;
  private final AccountingMovementService accountingMovementService;

  /**
   * Looks up the confirming product id first. If that lookup completes empty, no movement is
   * generated and the Mono still completes. then() drops the gateway's result, so callers see only
   * completion or error.
   */
  public Mono<Void> saveAccountingMovement(Long event, Long scenario, List<AccountingConcept> movementConcepts) {
    return productRepository.getProductIdConfirming().flatMap(product ->
        accountingMovementService.generateAccountingMovement(AccountingMovement.builder()
            .product(product)
            .event(event)
            .process(AccountingConstants.PROCESS_ID)
            .scenario(scenario)
            .concepts(movementConcepts)
            .build())).then();
  }

  /**
   * A pure builder with no I/O; the beneficiary NIT is written to the identification field.
   */
  public AccountingConcept generateAccountingMovementConcept(String nitBeneficiary, Long concept,
                                                              BigDecimal value, Long obligationId) {
    return AccountingConcept.builder()
        .concept(concept)
        .identification(nitBeneficiary)
        .value(value)
        .obligationId(obligationId)
        .build();
  }

}
