/*
 * Records the accounting movement for a maintenance on an obligation, as either an account payable
 * or an account receivable. The obligation view and the product modality for the obligation's
 * "after" state are fetched together. From them an AccountingMovementInfo is built with the given
 * value and type. The event and two concepts are then chosen from the last maintenance in the
 * list, and the process depends on whether any maintenance in the list is a special type. Each
 * call builds its own info object, which the setter helpers change in place. It then becomes one
 * movement with two concepts of equal value.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.AccountingMovementInfo;
import co.com.bancolombia.model.accountpayable.enums.DescriptionAccountPayable;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.product.ProductModality;
import co.com.bancolombia.model.product.gateways.ProductModalityService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@Log
@AllArgsConstructor
public class MaintenanceSpecialAccountingMovementsUseCase {

    private final ProductModalityService productModalityService;
    private final AccountingMovementService accountingMovementService;
    private final ViewObligationRepository viewObligationRepository;
    /**
     * A type equal to "CXP" is routed to the payable rules; any other type, null included, goes to
     * the receivable rules.
     */
    private static final String TYPE_CXP = "CXP";

    public Mono<Void> accountingMovementAccountPayableAndReceivable(BeforeAndAfterObligation beforeAndAfterObligation,
                                                                List<Maintenance> maintenanceTypes, BigDecimal finalDisbursement, String type){

        // zipWith waits for both lookups. If either one emits nothing, the zip is empty and
        // nothing is recorded. Only the "after" side of beforeAndAfterObligation is read here.
        return viewObligationRepository.findByObligationId(beforeAndAfterObligation.getAfter().getId())
               .zipWith(productModalityService.getProductModalityByBusinessRelationsId(beforeAndAfterObligation.getAfter().getBusinessRelationshipId()))
               .flatMap(tuple2 -> createAccounting(buildAccountingMovementInfo(finalDisbursement,type,tuple2,beforeAndAfterObligation.getAfter().getId()),maintenanceTypes));
    }

    /**
     * T1, the obligation view, supplies the client document through getNitProvider. T2, the
     * product modality, supplies the product id. finalDisbursement becomes the value of both
     * concepts later on.
     */
    private AccountingMovementInfo buildAccountingMovementInfo(BigDecimal finalDisbursement, String type, Tuple2<ViewObligation,ProductModality> clientProductModality, Long obligationId){

        return AccountingMovementInfo.builder()
                .value(finalDisbursement)
                .clientDocument(clientProductModality.getT1().getNitProvider())
                .productId(clientProductModality.getT2().getProduct().getId())
                .obligationId(obligationId)
                .type(type)
                .build();
    }


    private Mono<Void> createAccounting(AccountingMovementInfo accountingMovementInfo, List<Maintenance> maintenanceTypes){
        // The special-type check resolves first, and its result is carried into
        // saveAccountingMovements. log() writes the reactive signals of the whole chain to the
        // class logger.
        return isMaintenanceSpecialType(maintenanceTypes)
                .flatMap(isSpecial -> buildEventAndConcepts(accountingMovementInfo,maintenanceTypes)
                        .flatMap(movementInfo -> saveAccountingMovements(movementInfo,isSpecial))).log();
    }

    private Mono<AccountingMovementInfo> buildEventAndConcepts(AccountingMovementInfo accountingMovementInfo, List<Maintenance> maintenanceTypes){
        // Only the last maintenance in the list decides the event and concepts. An empty list
        // makes last() fail with NoSuchElementException, and no movement is recorded.
        return getMaintenanceTypeFromList(maintenanceTypes)
                        .flatMap(maintenanceType -> setMaintenanceValuesByType(accountingMovementInfo,maintenanceType));
    }

    /**
     * Mutates the info passed in and returns that same instance, wrapped in Mono.just.
     */
    private Mono<AccountingMovementInfo> setMaintenanceValuesByType(AccountingMovementInfo accountingMovementInfo, String typeMaintenance){

        if(TYPE_CXP.equals(accountingMovementInfo.getType())){
            validateMaintenanceTypeToAccountPayable(accountingMovementInfo,typeMaintenance);
        }else{
            validateMaintenanceTypeToReceivable(accountingMovementInfo, typeMaintenance);
        }
        return Mono.just(accountingMovementInfo);
    }

    private void validateMaintenanceTypeToAccountPayable(AccountingMovementInfo accountingMovementInfo, String maintenanceTypeCode){

        // CFVN001 and CTN001 are the only codes accepted on the payable path.
        if(MaintenanceType.CFVN001.name().equals(maintenanceTypeCode) || MaintenanceType.CTN001.name().equals(maintenanceTypeCode)){
            conceptsAndEventMaintenanceTypeCxp(accountingMovementInfo);
        }else{
            Mono.error(new MaintenanceException("Tipo de mantenimiento no vÃ¡lido: "+ maintenanceTypeCode));
        }
    }

    private void validateMaintenanceTypeToReceivable(AccountingMovementInfo accountingMovementInfo,String maintenanceType){

        // Each CFVN and CTN code with the same number shares a branch: 002 is commercially
        // assumed, 003 is lost revenue, 004 is operational risk and 005 is CXC. For example, a
        // non-CXP type with CTN004 gets
        // EVENT_RO_INITIAL_DISCOUNT_INVOICE_FOR_HIGHER_VALUE_CONSIGNED.
        if (MaintenanceType.CFVN002.name().equals(maintenanceType) || MaintenanceType.CTN002.name().equals(maintenanceType)){
            conceptsAndEventMaintenanceTypeCommercialAssumed(accountingMovementInfo);
        } else if (MaintenanceType.CFVN003.name().equals(maintenanceType) || MaintenanceType.CTN003.name().equals(maintenanceType)){
            conceptsAndEventMaintenanceTypeCommercialLostRevenue(accountingMovementInfo);
        }else if (MaintenanceType.CFVN004.name().equals(maintenanceType) || MaintenanceType.CTN004.name().equals(maintenanceType)){
            conceptsAndEventMaintenanceTypeOperationalRisk(accountingMovementInfo);
        }else if (MaintenanceType.CFVN005.name().equals(maintenanceType) || MaintenanceType.CTN005.name().equals(maintenanceType)){
            conceptsAndEventMaintenanceTypeCxc(accountingMovementInfo);
        }else {
            Mono.error(new MaintenanceException("Tipo de mantenimiento no vÃ¡lido: "+ maintenanceType));
        }
    }

    /**
     * The payable case pairs the on-date highest amortization concept with the disbursement return
     * deposit concept.
     */
    private void conceptsAndEventMaintenanceTypeCxp(AccountingMovementInfo accountingMovementInfo){
        accountingMovementInfo.setEvent(AccountingConstants.EVENT_CXP_INITIAL_DISCOUNT_INVOICE_FOR_LOWER_VALUE_CONSIGNED_TO_THE_CLIENTE);
        accountingMovementInfo.setConceptOne(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_ON_DATE);
        accountingMovementInfo.setConceptTwo(AccountingConstants.CONCEPT_DISBURSEMENT_RETURN_DEPOSIT_AMOUNT);
    }

    /**
     * This setter and the next two all use CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_ON_DATE as
     * concept two. They differ only in event and concept one.
     */
    private void conceptsAndEventMaintenanceTypeCommercialAssumed(AccountingMovementInfo accountingMovementInfo){
        accountingMovementInfo.setEvent(AccountingConstants.EVENT_COMMERCIAL_ASSUMPTION_INITIAL_DISCOUNT_INVOICE_FOR_HIGHER_VALUE_CONSIGNED);
        accountingMovementInfo.setConceptOne(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_NO_CHARGE);
        accountingMovementInfo.setConceptTwo(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_ON_DATE);
    }

    private void conceptsAndEventMaintenanceTypeCommercialLostRevenue(AccountingMovementInfo accountingMovementInfo){
        accountingMovementInfo.setEvent(AccountingConstants.EVENT_INCOME_NOT_RECEIVED_INITIAL_DISCOUNT_INVOICE_FOR_HIGHER_VALUE_CONSIGNED);
        accountingMovementInfo.setConceptOne(AccountingConstants.CONCEPT_DISCOUNT_AMORTIZATION_BALANCE_WITHOUT_RESOURCE);
        accountingMovementInfo.setConceptTwo(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_ON_DATE);
    }

    private void conceptsAndEventMaintenanceTypeOperationalRisk(AccountingMovementInfo accountingMovementInfo){
        accountingMovementInfo.setEvent(AccountingConstants.EVENT_RO_INITIAL_DISCOUNT_INVOICE_FOR_HIGHER_VALUE_CONSIGNED);
        accountingMovementInfo.setConceptOne(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_NO_CHARGE_OPERATIONAL_RISK);
        accountingMovementInfo.setConceptTwo(AccountingConstants.CONCEPT_HIGHEST_DISCOUNT_AMORTIZATION_VALUE_ON_DATE);
    }

    /**
     * The only receivable case whose concept two is the lowest discount amortization value instead
     * of the on-date highest value.
     */
    private void conceptsAndEventMaintenanceTypeCxc(AccountingMovementInfo accountingMovementInfo){
        accountingMovementInfo.setEvent(AccountingConstants.EVENT_CXC_INITIAL_DISCOUNT_INVOICE_FOR_HIGHER_VALUE_CONSIGNED_TO_THE_CLIENTE);
        accountingMovementInfo.setConceptOne(AccountingConstants.CONCEPT_VALUE_TO_BE_CHARGED_TO_THE_CLIENT);
        accountingMovementInfo.setConceptTwo(AccountingConstants.CONCEPT_LOWEST_DISCOUNT_AMORTIZATION_VALUE);
    }

    /**
     * Process is PROCESS_SPECIAL_MAINTENANCE when any maintenance was special and
     * PROCESS_DISBURSEMENT otherwise. Boolean.TRUE.equals treats null as false. The scenario is
     * always SCENARIO_CREATION.
     */
    private Mono<Void> saveAccountingMovements(AccountingMovementInfo accountingMovementInfo, Boolean isMaintenanceSpecial){
        return accountingMovementService.generateAccountingMovement(
                AccountingMovement.builder()
                        .event(accountingMovementInfo.getEvent())
                        .process(Boolean.TRUE.equals(isMaintenanceSpecial) ? AccountingConstants.PROCESS_SPECIAL_MAINTENANCE : AccountingConstants.PROCESS_DISBURSEMENT)
                        .scenario(AccountingConstants.SCENARIO_CREATION)
                        .product(accountingMovementInfo.getProductId())
                        .concepts(buildAccountingConcepts(accountingMovementInfo)).build()).log();
    }

    /**
     * Both concepts share the value, the identification and the obligation id, and differ only in
     * concept code. Arrays.asList gives a fixed-size list, so later callers cannot add to it.
     */
    private List<AccountingConcept> buildAccountingConcepts(AccountingMovementInfo accountingMovementInfo){
        return Arrays.asList(
                AccountingConcept.builder()
                        .value(accountingMovementInfo.getValue())
                        .identification(accountingMovementInfo.getClientDocument())
                        .concept(accountingMovementInfo.getConceptOne())
                        .obligationId(accountingMovementInfo.getObligationId()).build(),
                AccountingConcept.builder()
                        .value(accountingMovementInfo.getValue())
                        .identification(accountingMovementInfo.getClientDocument())
                        .concept(accountingMovementInfo.getConceptTwo())
                        .obligationId(accountingMovementInfo.getObligationId()).build()
        );
    }

    /**
     * Emits true as soon as any maintenance type is recognized by isMaintenanceSpecialInEnum,
     * because any() stops at the first true. A list with no matches, or an empty list, yields
     * false.
     */
    private Mono<Boolean> isMaintenanceSpecialType(List<Maintenance> maintenanceTypes){
        return Flux.fromIterable(maintenanceTypes)
                .map(maintenance -> DescriptionAccountPayable.isMaintenanceSpecialInEnum(maintenance.getType()))
                .any(Boolean::booleanValue)
                .defaultIfEmpty(Boolean.TRUE);
    }

    /**
     * Reads the type of the final element only. Earlier maintenances in the list affect only the
     * special-type check.
     */
    private Mono<String> getMaintenanceTypeFromList(List<Maintenance> maintenanceTypes){
        return Flux.fromIterable(maintenanceTypes)
                .last()
                .map(Maintenance::getType);
    }
}
