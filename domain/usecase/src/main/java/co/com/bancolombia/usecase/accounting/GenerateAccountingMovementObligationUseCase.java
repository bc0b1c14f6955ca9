/*
 * Records the placement accounting movement for the disbursement of obligations, either for one
 * obligation or for all obligations under an application number. For each obligation the product
 * modality is fetched by sequence. A movement with three concepts (invoice, disbursed and discount
 * values) is then built under the disbursement process, placement event and creation scenario.
 * That movement is sent to AccountingMovementService.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.product.ProductModality;
import co.com.bancolombia.model.product.gateways.ProductModalityService;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

import static co.com.bancolombia.model.accounting.AccountingConstants.*;

@RequiredArgsConstructor
public class GenerateAccountingMovementObligationUseCase {

    private final ProductModalityService productModalityService;
    private final AccountingMovementService accountingMovementService;
    private final ObligationRepository obligationRepository;

    /**
     * Each obligation found for the application number is handled through flatMap, so they may be
     * processed concurrently and in no fixed order; the result signals only completion or the
     * first error, and no obligations means immediate completion with nothing recorded.
     */
    public Mono<Void> generateAccountingMovementByApplicationNumber(String applicationNumber, Integer sequence,
                                                                    String nitPayer, String nitProvider) {
        return obligationRepository.findAllByApplicationNumber(applicationNumber)
                .flatMap(obligation -> generateAccountingMovement(obligation, sequence, nitPayer, nitProvider))
                .then();
    }

    public Mono<Obligation> generateAccountingMovement(Obligation obligation, Integer sequence,
                                                       String nitPayer, String nitProvider) {
        // thenReturn emits the obligation whenever the chain completes, so an empty modality
        // lookup skips the movement but still yields the obligation.
        return productModalityService.getProductModalityBySequence(sequence)
                .flatMap(productModality -> buildAccountingMovement(obligation, productModality, nitPayer, nitProvider))
                .flatMap(accountingMovementService::generateAccountingMovement)
                .thenReturn(obligation);
    }

    /**
     * Wrapped in Mono.just only to fit the flatMap chain; building the movement involves no
     * lookup.
     */
    private Mono<AccountingMovement> buildAccountingMovement(Obligation obligation, ProductModality productModality, String nitPayer, String nitProvider) {
        // Sequence 0 attributes the invoice and discount concepts to the provider NIT, any other
        // sequence to the payer NIT, while the disbursed value always goes to the provider; for
        // example, sequence 1 gives payer, provider, payer across the three concepts.
        return Mono.just( AccountingMovement.builder()
                .product(productModality.getProduct().getId())
                .process(PROCESS_DISBURSEMENT)
                .event(EVENT_PLACEMENT_OPERATION)
                .scenario(SCENARIO_CREATION)
                .concepts(Arrays.asList(
                        AccountingConcept.builder()
                                .concept(CONCEPT_INVOICE_VALUE)
                                .value(obligation.getInvoiceValue())
                                .obligationId(obligation.getId())
                                .identification(productModality.getSequence() == 0 ? nitProvider : nitPayer)
                                .build(),
                        AccountingConcept.builder()
                                .concept(CONCEPT_VALUE_DISBURSE)
                                .obligationId(obligation.getId())
                                .value(obligation.getDisbursementValue())
                                .identification(nitProvider)
                                .build(),
                        AccountingConcept.builder()
                                .concept(CONCEPT_DISCOUNT_VALUE)
                                .obligationId(obligation.getId())
                                .value(obligation.getDiscountValue())
                                .identification(productModality.getSequence() == 0 ? nitProvider : nitPayer)
                                .build()

                                ))
                .build());

    }
}
