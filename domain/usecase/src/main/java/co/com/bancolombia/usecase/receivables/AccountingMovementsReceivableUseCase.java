/*
 * Builds accounting movements for receivables and posts them through AccountingMovementService
 * under the product id from getProductIdConfirming. The creation method posts three concepts for a
 * payback draft and its GMF. The paid method posts one concept with a scenario chosen by the
 * caller: the apply use case passes creation and the annulment use case passes annulment. Both
 * build the movement in saveAccountingMovementReceivable.
 */
package co.com.bancolombia.usecase.receivables;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.product.gateways.ProductRepository;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ApplyReceivablesDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class AccountingMovementsReceivableUseCase {
    private final AccountingMovementService accountingMovementService;
    private final ProductRepository productRepository;

    /**
     * Example: draft 1000 and gmf 4 give concepts of 1004 (portfolio to apply), 4 (GMF) and 1000
     * (charged to customer), all tagged with the payer's NIT.
     */
    public Mono<Void> generateMovementsReceivableForCreate(BigDecimal paybackDraftValue, BigDecimal gmfValue,
            String nitPayer) {
        return saveAccountingMovementReceivable(
                AccountingConstants.EVENT_COLLECT,
                AccountingConstants.PAYMENT_PROCESS,
                AccountingConstants.SCENARIO_CREATION,
                getConceptsReceivableForPayment(paybackDraftValue, gmfValue, nitPayer));
    }

    /**
     * The single concept's value is the DTO's totalPaid, so callers must set totalPaid before
     * calling. Both receivable use cases do this.
     */
    public Mono<Void> generateMovementsReceivableByPaid(ApplyReceivablesDTO applyReceivablesDTO, Long scenario) {
        return saveAccountingMovementReceivable(
                AccountingConstants.EVENT_CANCELLATION_PAYMENT_RECEIVABLE,
                AccountingConstants.PROCESS_ID,
                scenario,
                Collections.singletonList(AccountingConcept.builder()
                        .concept(AccountingConstants.CONCEPT_VALUE_APPLY_RECEIVABLE)
                        .identification(applyReceivablesDTO.getDocumentNumber())
                        .value(applyReceivablesDTO.getTotalPaid())
                        .build()));
    }

    /**
     * Neither amount may be null, because the first concept adds them. The list is mutable and is
     * built in a fixed order: portfolio, GMF, charged.
     */
    private List<AccountingConcept> getConceptsReceivableForPayment(BigDecimal paybackDraftValue, BigDecimal gmfValue,
            String nitPayer) {
        List<AccountingConcept> concepts = new ArrayList<>();
        concepts.add(AccountingConcept.builder()
                .concept(AccountingConstants.CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID)
                .identification(nitPayer)
                .value(paybackDraftValue.add(gmfValue))
                .build());
        concepts.add(AccountingConcept.builder()
                .concept(AccountingConstants.CONCEPT_VALUE_GMF)
                .identification(nitPayer)
                .value(gmfValue)
                .build());
        concepts.add(AccountingConcept.builder()
                .concept(AccountingConstants.CONCEPT_CHARGED_VALUE_AT_CUSTOMER)
                .identification(nitPayer)
                .value(paybackDraftValue)
                .build());

        return concepts;
    }

    /**
     * The movement is posted only once the confirming product id resolves. If that lookup is
     * empty, nothing is posted and the Mono completes empty.
     */
    private Mono<Void> saveAccountingMovementReceivable(Long event, Long process, Long scenario,
            List<AccountingConcept> movementConcepts) {
        return productRepository.getProductIdConfirming()
                .flatMap(productId -> accountingMovementService.generateAccountingMovement(AccountingMovement.builder()
                        .product(productId)
                        .event(event)
                        .process(process)
                        .scenario(scenario)
                        .concepts(movementConcepts)
                        .build()));
    }
}
