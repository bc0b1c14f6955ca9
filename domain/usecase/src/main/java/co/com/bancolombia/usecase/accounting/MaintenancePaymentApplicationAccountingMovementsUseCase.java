/*
 * Records the accounting movement for a DPP maintenance applied to a payment. The maintenance is
 * loaded by id, and its code type chooses the event, the first concept and the process. Three more
 * concepts, for the shared discount, RTF and GMF values, are always appended. The concepts are
 * attached to the confirming product id and sent to the accounting movement service. The returned
 * Mono completes empty once that call finishes.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountMovementPaymentApplication;
import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.product.gateways.ProductRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class MaintenancePaymentApplicationAccountingMovementsUseCase {

    private final MaintenanceService maintenanceService;
    private final ProductRepository productRepository;
    private final AccountingMovementService accountingMovementService;

    public Mono<Void> generateMovementsDPPMaintenance(AccountMovementPaymentApplication accountMovementPaymentApplication, PaybackDraft paybackDraft,Long scenario,Long maintenanceId) {
        // If getMaintenance emits nothing, flatMap never runs and no movement is generated; the
        // Mono simply completes.
        return maintenanceService.getMaintenance(maintenanceId)
                .flatMap(maintenanceDetail -> saveAccountingMovement(event(maintenanceDetail.getCodeType()),scenario, movementsConceptsDPPBase(accountMovementPaymentApplication,paybackDraft,maintenanceDetail.getCodeType()), maintenanceDetail.getCodeType()));
    }

    /**
     * CTDPP005, CTDPP002, CTDPP003 and CTDPP004 each get their own event. Any other code,
     * including null, falls to the shared-discount GMF event, because equals is called on the enum
     * text and not on codeType.
     */
    private Long event(String codeType){
        if(MaintenanceType.CTDPP005.toString().equals(codeType)){
            return AccountingConstants.EVENT_RECEIVABLE_FOR_RETURN_OF_DPP;
        }else if(MaintenanceType.CTDPP002.toString().equals(codeType)){
            return AccountingConstants.EVENT_ASSUMED_COMMERCIAL_FOR_RETURN_OF_DPP_GENERATED_TO_PAYER_BY_ERROR;
        }else if(MaintenanceType.CTDPP003.toString().equals(codeType)){
            return AccountingConstants.EVENT_LOST_INCOME_BY_FOR_DPP_GENERATED_TO_THE_PAYER;
        }else if(MaintenanceType.CTDPP004.toString().equals(codeType)){
            return AccountingConstants.EVENT_OPERATIONAL_RISK_FOR_DEVOLUTION_DPP_GENERATE_TO_THE_PAYER;
        }else {
            return AccountingConstants.EVENT_SHARED_DISCOUNT_TO_PAYER_GMF;
        }

    }

    /**
     * Produces four concepts in a fixed order: the code-type concept with the payback draft value,
     * then the shared discount, RTF and GMF concepts. All four carry the client document and the
     * obligation id. The adds work because movementsConceptsDPPByValidation returns a mutable
     * ArrayList.
     */
    private List<AccountingConcept> movementsConceptsDPPBase(AccountMovementPaymentApplication accountMovementPaymentApplication,PaybackDraft paybackDraft,String codeType){
        List<AccountingConcept> conceptsDiscountSharedPayback = movementsConceptsDPPByValidation(accountMovementPaymentApplication,paybackDraft,codeType);
        conceptsDiscountSharedPayback.add(generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_SHARED_DISCOUNT, paybackDraft.getSharedDiscountValue(),accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_RTF, paybackDraft.getRftValue(),accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_GMF, paybackDraft.getGmfValue(),accountMovementPaymentApplication.getObligationId()));
        return conceptsDiscountSharedPayback;
    }


    /**
     * Branches on the same code types, in the same order, as event(), with the same kind of
     * fallback. Keep the two chains in step when a type is added. For example, CTDPP003 gives
     * EVENT_LOST_INCOME_BY_FOR_DPP_GENERATED_TO_THE_PAYER together with
     * CONCEPT_BALANCE_VALUE_DISCOUNT_TO_AMORTIZED_WITHOUT_RECOURSE.
     */
    private List<AccountingConcept> movementsConceptsDPPByValidation(AccountMovementPaymentApplication accountMovementPaymentApplication,PaybackDraft paybackDraft,String codeType){
        List<AccountingConcept> conceptsDiscountSharedPayback = new ArrayList<>();
        Long concept;
        if(MaintenanceType.CTDPP005.toString().equals(codeType)){
            concept = AccountingConstants.CONCEPT_CHARGED_VALUE_AT_CUSTOMER;
        }else if(MaintenanceType.CTDPP002.toString().equals(codeType)){
            concept = AccountingConstants.CONCEPT_VALUE_OF_DPP_THAT_NOT_BE_CHARGED_THE_CLIENT;
        }else if(MaintenanceType.CTDPP003.toString().equals(codeType)){
            concept = AccountingConstants.CONCEPT_BALANCE_VALUE_DISCOUNT_TO_AMORTIZED_WITHOUT_RECOURSE;
        }else if(MaintenanceType.CTDPP004.toString().equals(codeType)){
            concept = AccountingConstants.CONCEPT_OF_DPP_THAT_NOT_CHARGED_TO_CLIENT_AND_REGISTERED_OPERATIONAL_RISK;
        }else {
            concept = AccountingConstants.CONCEPT_VALUE_PENDING_TO_PAYBACK;
        }
        conceptsDiscountSharedPayback.add(generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), concept, paybackDraft.getPaybackDraftValue(),accountMovementPaymentApplication.getObligationId()));
        return conceptsDiscountSharedPayback;
    }
    /**
     * The client document passed as nitBeneficiary becomes the concept's identification field.
     */
    private AccountingConcept generateAccountingMovementConcept(String nitBeneficiary, Long concept, BigDecimal value,Long obligationId){
        return AccountingConcept.builder()
                .concept(concept)
                .identification(nitBeneficiary)
                .value(value)
                .obligationId(obligationId)
                .build();
    }


    /**
     * CTDPP002, CTDPP003 and CTDPP004 use PROCESS_SPECIAL_MAINTENANCE, while CTDPP005 and any
     * other code use PROCESS_ID. If getProductIdConfirming emits nothing, no movement is
     * generated. then() discards the service's result, so the caller only sees completion or
     * error.
     */
    private Mono<Void> saveAccountingMovement(Long event,Long scenario, List<AccountingConcept> movementConcepts , String codeType) {
        return productRepository.getProductIdConfirming()
                .flatMap(product -> accountingMovementService.generateAccountingMovement( AccountingMovement.builder()
                        .product(product)
                        .event(event)
                        .process(MaintenanceType.CTDPP002.toString().equals(codeType)
                                || MaintenanceType.CTDPP003.toString().equals(codeType)
                                || MaintenanceType.CTDPP004.toString().equals(codeType) ? AccountingConstants.PROCESS_SPECIAL_MAINTENANCE : AccountingConstants.PROCESS_ID)
                        .scenario(scenario)
                        .concepts(movementConcepts)
                        .build()))
                .then();
    }
}
