/*
 * Turns one finance-charge accrual on an obligation into a single accounting movement, passes it
 * to GenerateAccountingMovementUseCase, then emits the obligation unchanged. Two lookups are
 * fetched and zipped: the product modality, found by the obligation's business relationship id,
 * and the client, found by its client id. The modality supplies the product id, and the client
 * supplies the document number used as identification on every concept. The charge type code picks
 * one of three builders: moratorium interest, remunerative interest, or, for any other code,
 * discount amortization. Each builder takes event, process, scenario, creation date and product
 * from the charge and fills two concepts with the charge value.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.AccountingMovementFinanceCharge;
import co.com.bancolombia.model.client.gateways.ClientRepository;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.product.ProductModalityV2;
import co.com.bancolombia.model.product.gateways.ProductModalityRepository;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

import static co.com.bancolombia.model.accounting.AccountingConstants.*;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.MORATORIUM_INTEREST_CAUSATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION;
import static co.com.bancolombia.model.product.enums.Modality.WITHOUT_RECOURSE;

@RequiredArgsConstructor
public class GenerateAccountingMovementFinanceChargeUseCase {

    /**
     * Persists the built movement as detail lines, one per matching configured accounting row; its
     * Flux is drained here and only its completion is used.
     */
    private final GenerateAccountingMovementUseCase generateAccountingMovementUseCase;
    private final ProductModalityRepository productModalityRepository;
    private final ClientRepository clientRepository;

    /**
     * Emits the obligation after all detail lines are created. If either lookup completes empty,
     * zipWith emits nothing and no movement is built or saved, yet the obligation is still emitted
     * because then(Mono.just(...)) fires on plain completion; an error from any step is propagated
     * instead.
     */
    public Mono<Obligation> generateAccountingMovement(AccountingMovementFinanceCharge accountingMovementFinanceCharge){
        Obligation obligation = accountingMovementFinanceCharge.getObligation();
        // The modality and the client are paired only when both lookups have emitted a value.
        return productModalityRepository.getProductModalityByBusinessRelationsId(obligation.getBusinessRelationshipId())
                .zipWith(clientRepository.getClientById(obligation.getClientId()))
                .map(tuple ->buildAccountingMovement(tuple.getT1(),
                        accountingMovementFinanceCharge,
                        tuple.getT2().getDocumentNumber(), obligation.getId()))
                .flatMapMany(generateAccountingMovementUseCase::generateAccountingMovement)
                .then(Mono.just(obligation));
    }

    /**
     * Chooses the builder by comparing the charge type's code with the two accrual type codes;
     * getType() and its code must be non-null, since equals is called on the code.
     */
    private AccountingMovement buildAccountingMovement(ProductModalityV2 productModality,
                                                 AccountingMovementFinanceCharge movementFinanceCharge,
                                                 String clientDocument,
                                                 Long obligationId){

        if(movementFinanceCharge.getType().getCode().equals(MORATORIUM_INTEREST_CAUSATION.getCode())){
            return buildAccountingMovementForMoratorium(movementFinanceCharge,
                    productModality.getProductId(),
                    clientDocument,
                    obligationId);
        }
        if(movementFinanceCharge.getType().getCode().equals(REMUNERATIVE_INTEREST_CAUSATION.getCode())){
         return  createAccountingMovementForRemunerative(movementFinanceCharge, productModality.getProductId(), clientDocument,
                 obligationId);
        }

        // Fallback for any code other than the two accrual codes; this is the only branch that
        // needs the whole modality rather than just its product id.
        return  createAccountingMovementForAmortization(movementFinanceCharge, productModality, clientDocument,
                obligationId);

    }

    /**
     * Moratorium accrual: both concepts use the moratorium daily value concept code, the full
     * charge value and the client document, so each configured row for that code gets that same
     * amount.
     */
    private AccountingMovement buildAccountingMovementForMoratorium(AccountingMovementFinanceCharge movementFinanceCharge,
                                                                    Long productId, String clientDocument,
                                                                    Long obligationId){
        return  AccountingMovement
                .builder()
                .event(EVENT_ACCRUAL_MORATORIUM_INTEREST)
                .process(PROCESS_ACCRUAL_MORATORIUM_INTEREST)
                .scenario(movementFinanceCharge.getScenarioId())
                .createdAt(movementFinanceCharge.getProcessEndDate())
                .product(productId)
                .concepts(Arrays.asList(
                        AccountingConcept
                        .builder()
                        .value(movementFinanceCharge.getValue())
                        .identification(clientDocument)
                        .concept(CONCEPT_MORATORIUM_INTEREST_DAILY_VALUE)
                        .obligationId(obligationId)
                        .build(),
                        AccountingConcept
                         .builder()
                        .value(movementFinanceCharge.getValue())
                        .identification(clientDocument)
                        .concept(CONCEPT_MORATORIUM_INTEREST_DAILY_VALUE)
                        .obligationId(obligationId)
                        .build()
                ))
                .build();

    }

    /**
     * The event is the without-recourse amortization event only when the modality string equals
     * WITHOUT_RECOURSE's description exactly, case included; any other value, null too, gives the
     * with-recourse event. Process, scenario, date and concepts do not vary with modality.
     */
    private AccountingMovement  createAccountingMovementForAmortization(AccountingMovementFinanceCharge movementFinanceCharge,
                                                                        ProductModalityV2 productModality,
                                                                        String clientDocument, Long obligationId){

        return AccountingMovement.builder()
                .event(WITHOUT_RECOURSE.getDescription().equals(productModality.getModality())
                        ? EVENT_DISCOUNT_AMORTIZATION_FACTORING_WITHOUT_RESOURCE
                        : EVENT_DISCOUNT_AMORTIZATION_FACTORING_WITH_RESOURCE)
                .process(PROCESS_DISCOUNT_AMORTIZATION)
                .scenario(movementFinanceCharge.getScenarioId())
                .product(productModality.getProductId())
                .createdAt(movementFinanceCharge.getProcessEndDate())
                .concepts(Arrays.asList(
                        AccountingConcept
                        .builder()
                        .value(movementFinanceCharge.getValue())
                        .identification(clientDocument)
                        .concept(CONCEPT_AMORTIZATION_DAILY_VALUE)
                         .obligationId(obligationId)
                        .build(),
                        AccountingConcept
                         .builder()
                        .value(movementFinanceCharge.getValue())
                        .identification(clientDocument).
                        concept(CONCEPT_AMORTIZATION_DAILY_VALUE)
                         .obligationId(obligationId)
                        .build()
                ))
                .build();
    }

    /**
     * Remunerative accrual follows the moratorium builder and differs only in the event, the
     * process and the daily value concept code.
     */
    private AccountingMovement  createAccountingMovementForRemunerative(AccountingMovementFinanceCharge movementFinanceCharge
                                                                        , Long productId,
                                                                        String clientDocument, Long obligationId){

        return AccountingMovement.builder()
                .event(EVENT_ACCRUAL_REMUNERATIVE_INTEREST)
                .process(PROCESS_ACCRUAL_REMUNERATIVE_INTEREST)
                .scenario(movementFinanceCharge.getScenarioId())
                .createdAt(movementFinanceCharge.getProcessEndDate())
                .product(productId)
                .concepts(Arrays.asList(
                        AccountingConcept
                        .builder()
                        .value(movementFinanceCharge.getValue())
                        .identification(clientDocument)
                        .concept(CONCEPT_REMUNERATIVE_INTEREST_DAILY_VALUE)
                         .obligationId(obligationId)
                        .build(),
                        AccountingConcept
                                .builder()
                                .value(movementFinanceCharge.getValue())
                                .identification(clientDocument)
                                .concept(CONCEPT_REMUNERATIVE_INTEREST_DAILY_VALUE)
                                .obligationId(obligationId)
                                .build()
                ))
                .build();
    }
}
