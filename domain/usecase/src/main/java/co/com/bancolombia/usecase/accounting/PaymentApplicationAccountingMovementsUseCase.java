/*
 * Turns a payment instruction and its obligation into accounting movements, either when a payment
 * application is created or when it is annulled. buildAccountMovementPaymentApplication gathers
 * the dates and amounts into one AccountMovementPaymentApplication, and generateAccountMovements
 * sends that record to the VPD use case when the obligation's vpdActive flag is true, or otherwise
 * to the local chain. The local chain saves up to four movements through the common use case's
 * saveAccountingMovement, one after another: a basic movement whose event depends on how the
 * payment date compares to the due dates, a tolerance movement, an accelerated amortization
 * movement, and a payback draft discount movement. The caller gets back the instruction and
 * obligation pair once saving completes.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountMovementPaymentApplication;
import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.product.ProductModality;
import co.com.bancolombia.model.product.enums.Modality;
import co.com.bancolombia.model.product.gateways.ProductModalityService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_AMORTIZE_DISCOUNT_VALUE;
import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_CHARGED_FOR_LATE_PAYMENT;
import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_FOR_LATE_PAYMENT;
import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_INCOME_CAPITAL_ID;
import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_TO_APPLY_COMMISSION_ID;
import static co.com.bancolombia.model.accounting.AccountingConstants.CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID;
import static co.com.bancolombia.model.accounting.AccountingConstants.EVENT_ACCELERATED_AMORTIZATION_WITHOUT_RECOURSE;
import static co.com.bancolombia.model.accounting.AccountingConstants.EVENT_ACCELERATED_AMORTIZATION_WITH_RECOURSE;
import static co.com.bancolombia.model.accounting.AccountingConstants.EVENT_DISCOUNT_RETURN_BY_PAY_SOON_PROVIDER;
import static co.com.bancolombia.model.accounting.AccountingConstants.EVENT_SHARED_DISCOUNT_TO_PAYER_GMF;
import static co.com.bancolombia.model.accounting.AccountingConstants.EVENT_TOLERANCE_LEVEL_MISSING_ID;
import static java.math.BigDecimal.ZERO;

/**
 * Holds no mutable state; Lombok builds a constructor for the four final collaborators, so all of
 * them must be supplied.
 */
@RequiredArgsConstructor
public class PaymentApplicationAccountingMovementsUseCase {
    /**
     * Scenario names that generateAccountMovements compares its String argument against; they are
     * translated into the Long scenario ids of AccountingConstants by movementCreation and
     * movementAnnulment.
     */
    private static final String SCENARIO_CREATION = "CREATION";
    private static final String SCENARIO_ANNULMENT = "ANNULMENT";

    private final PaybackDraftRepository paybackDraftRepository;
    private final ProductModalityService productModalityService;
    private final CommonApplicationAccountingMovementsUseCase commonApplicationAccountingMovementsUseCase;
    /**
     * Takes over the whole creation or annulment when the obligation has VPD active, so none of
     * the private methods below run on that path.
     */
    private final PaymentApplicationAccountingMovementsVPDUseCase paymentApplicationAccountingMovementsVPDUseCase;

    /**
     * The scenario must not be null, because equals is called on it. vpdActive is checked with
     * Boolean.TRUE.equals, so a null flag counts as false and the local chain is used. Any
     * scenario other than the two known names returns an empty Mono: no movement is saved and no
     * tuple is emitted, so downstream operators get nothing. On the known paths the saving Mono is
     * subscribed first, and the tuple is emitted only after it completes.
     */
    public Mono<Tuple2<PaymentInstruction, Obligation>> generateAccountMovements(Tuple3<PaymentInstruction, Obligation, AccountMovementPaymentApplication> values, String scenario) {
        if (scenario.equals(SCENARIO_CREATION)){
            return Boolean.TRUE.equals(values.getT2().getVpdActive()) ? paymentApplicationAccountingMovementsVPDUseCase.generateCreationMovementVPD(values.getT3())
                    .thenReturn(Tuples.of(values.getT1(), values.getT2())) : movementCreation(Collections.singletonList(values.getT3()))
                    .thenReturn(Tuples.of(values.getT1(), values.getT2()));
        }
        if (scenario.equals(SCENARIO_ANNULMENT)){
            return Boolean.TRUE.equals(values.getT2().getVpdActive()) ? paymentApplicationAccountingMovementsVPDUseCase.generateAnnulmentMovementVPD(values.getT3())
                    .thenReturn(Tuples.of(values.getT1(), values.getT2())) : movementAnnulment(Collections.singletonList(values.getT3()))
                    .thenReturn(Tuples.of(values.getT1(), values.getT2()));
        }
        return Mono.empty();
    }

    /**
     * Copies values without null checks. The amounts copied here are later read with compareTo and
     * add, so a null principal, remunerative, moratorium, tolerance or discount value surfaces as
     * a NullPointerException when movements are generated. Payment date and client document come
     * from the payment, due dates and ids from the obligation, and the amounts from the
     * instruction.
     */
    public Tuple3<PaymentInstruction, Obligation, AccountMovementPaymentApplication> buildAccountMovementPaymentApplication(Tuple2<PaymentInstruction, Obligation> values, PaymentApplication payment ){
        PaymentInstruction paymentInstruction = values.getT1();
        Obligation obligation = values.getT2();
        return Tuples.of(paymentInstruction, obligation, AccountMovementPaymentApplication.builder()
                .paymentDate(payment.getPaymentDate())
                .netDueDate(obligation.getNetDueDate())
                .totalDueDate(obligation.getTotalDueDate())
                .clientDocument(payment.getClientDocument())
                .principalValue(paymentInstruction.getPrincipalValue())
                .remunerativeValue(paymentInstruction.getRemunerativeValue())
                .moratoriumValue(paymentInstruction.getMoratoriumValue())
                .portfolioToleranceValue(paymentInstruction.getPortfolioToleranceValue())
                .obligationToleranceValue(paymentInstruction.getObligationToleranceValue())
                .discountForAmortize(paymentInstruction.getDiscountForAmortize())
                .businessRelationshipId(obligation.getBusinessRelationshipId())
                .paymentInstructionId(paymentInstruction.getId())
                .obligationId(obligation.getId())
                .vpdRefundValue(paymentInstruction.getVpdRefundValue())
                .build());

    }

    /**
     * Wraps the record in the creation scenario id so that every movement saved below carries that
     * scenario.
     */
    private Mono<Void> movementCreation(List<AccountMovementPaymentApplication> accountMovementPaymentApplications){
        return generateAccountMovement(accountMovementPaymentApplications, AccountingConstants.SCENARIO_CREATION_PAYMENT_APPLICATION_ID);
    }

    /**
     * Same chain as creation, but with the annulment scenario id. That id also makes the payback
     * draft step skip drafts that are already paid.
     */
    private Mono<Void> movementAnnulment(List<AccountMovementPaymentApplication> accountMovementPaymentApplications){
        return generateAccountMovement(accountMovementPaymentApplications, AccountingConstants.SCENARIO_ANNULMENT_PAYMENT_APPLICATION_ID);
    }

    /**
     * For each record the four steps are chained with then, so each one starts only after the
     * previous completes, and an error in any step stops the later ones. flatMap lets separate
     * records proceed concurrently, although generateAccountMovements always passes a
     * single-element list.
     */
    private Mono<Void> generateAccountMovement(List<AccountMovementPaymentApplication> accountMovementPaymentApplications, Long scenario){
        return Flux.fromIterable(accountMovementPaymentApplications)
                .flatMap(accountMovementPaymentApplication -> generateMovementsBasic(accountMovementPaymentApplication, scenario)
                        .then(generateMovementsByToleranceLevel(accountMovementPaymentApplication, scenario))
                        .then(generateMovementsProcessAcceleratedAmortization(accountMovementPaymentApplication, scenario))
                        .then(generateMovementsDiscountPaybackDraft(accountMovementPaymentApplication, scenario)))
                .then();
    }

    /**
     * Builds four concepts for a payer-side draft (shared discount, RTF, GMF and pending payback),
     * all taken from the payback draft and tagged with the client document and obligation id.
     */
    private List<AccountingConcept> movementsConceptsDiscountPayer(AccountMovementPaymentApplication accountMovementPaymentApplication, PaybackDraft paybackDraft) {
        List<AccountingConcept> conceptsDiscountSharedPayback = new ArrayList<>();
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_SHARED_DISCOUNT, paybackDraft.getSharedDiscountValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_RTF, paybackDraft.getRftValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_GMF, paybackDraft.getGmfValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_PENDING_TO_PAYBACK, paybackDraft.getPaybackDraftValue(), accountMovementPaymentApplication.getObligationId()));
        return conceptsDiscountSharedPayback;
    }

    /**
     * Picks the event from the three dates and saves the five basic concepts under it. The saved
     * result is dropped with then.
     */
    private Mono<Void> generateMovementsBasic(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario) {
        Long event = getEvent(accountMovementPaymentApplication.getPaymentDate(), accountMovementPaymentApplication.getNetDueDate(), accountMovementPaymentApplication.getTotalDueDate());
        return commonApplicationAccountingMovementsUseCase.saveAccountingMovement(event, scenario, basicMovementsConcepts(accountMovementPaymentApplication)).then();
    }

    /**
     * Example with net due day N and total due day N+5. Payment on N+2 is after net and not after
     * total, so it gets event 2. Payment on N+6 gets event 3. Payment on N matches neither the
     * first case (net differs from total) nor the second (not after net), so it falls to
     * EVENT_PAYMENT_ID, as does any payment before net. Event 1 needs all three dates equal. None
     * of the dates may be null.
     */
    private Long getEvent(LocalDate paymentDate, LocalDate netDueDate, LocalDate totalDate) {
        Long event;
        if (paymentDate.isEqual(netDueDate) && netDueDate.isEqual(totalDate)) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_1_ID;
        } else if (paymentDate.isAfter(netDueDate) && (paymentDate.isBefore(totalDate) || paymentDate.isEqual(totalDate))) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_2_ID;
        } else if (paymentDate.isAfter(totalDate)) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_3_ID;
        } else {
            event = AccountingConstants.EVENT_PAYMENT_ID;
        }
        return event;
    }

    /**
     * Example with principal 100, remunerative 20 and moratorium 5. The portfolio concept gets
     * their sum, 125. Commission gets 20, income capital gets 100, and the moratorium value 5 goes
     * into both late payment concepts.
     */
    private List<AccountingConcept> basicMovementsConcepts(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> movementConcepts = new ArrayList<>();
        movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID, accountMovementPaymentApplication.getRemunerativeValue().add(accountMovementPaymentApplication.getMoratoriumValue()).add(accountMovementPaymentApplication.getPrincipalValue()), accountMovementPaymentApplication.getObligationId()));
        movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_TO_APPLY_COMMISSION_ID, accountMovementPaymentApplication.getRemunerativeValue(), accountMovementPaymentApplication.getObligationId()));
        movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_INCOME_CAPITAL_ID, accountMovementPaymentApplication.getPrincipalValue(), accountMovementPaymentApplication.getObligationId()));
        movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_CHARGED_FOR_LATE_PAYMENT, accountMovementPaymentApplication.getMoratoriumValue(), accountMovementPaymentApplication.getObligationId()));
        movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_FOR_LATE_PAYMENT, accountMovementPaymentApplication.getMoratoriumValue(), accountMovementPaymentApplication.getObligationId()));
        return movementConcepts;
    }

    /**
     * A nonzero portfolio tolerance takes precedence. A negative one saves the missing event, a
     * positive one saves the surplus event, and the obligation tolerance is then ignored. Only
     * when the portfolio tolerance is zero does a nonzero obligation tolerance save the missing
     * event. When both are zero the empty Mono is returned and nothing is saved. compareTo is
     * used, so 0.00 counts as zero.
     */
    private Mono<Void> generateMovementsByToleranceLevel(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario) {
        Mono<Void> processToleranceValue = Mono.empty();
        if (accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(ZERO) != 0) {
            if (accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(ZERO) < 0) {
                processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_TOLERANCE_LEVEL_MISSING_ID, scenario, movementsConceptsToleranceMissing(accountMovementPaymentApplication));
            } else {
                processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_TOLERANCE_LEVEL_SURPLUS_ID, scenario, movementsConceptsToleranceSurplus(accountMovementPaymentApplication));
            }
        } else if (accountMovementPaymentApplication.getObligationToleranceValue().compareTo(ZERO) != 0) {
            processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_TOLERANCE_LEVEL_MISSING_ID, scenario, movementsConceptsToleranceMissing(accountMovementPaymentApplication));
        }
        return processToleranceValue;
    }

    private List<AccountingConcept> movementsConceptsToleranceMissing(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> conceptsToleranceValue = new ArrayList<>();
        // A portfolio tolerance only reaches this method when it is negative, so it is negated: -3
        // gives 3. When the portfolio tolerance is zero, the obligation tolerance is used with its
        // sign unchanged. Both concepts get the same value.
        BigDecimal toleranceValue = ((accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(ZERO) != 0) ? accountMovementPaymentApplication.getPortfolioToleranceValue().negate() : accountMovementPaymentApplication.getObligationToleranceValue());
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_OUTSTANDING_PRINCIPAL_VALUE, toleranceValue, accountMovementPaymentApplication.getObligationId()));
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_INCOME_CAPITAL_ID, toleranceValue, accountMovementPaymentApplication.getObligationId()));
        return conceptsToleranceValue;
    }

    /**
     * Only reached with a positive portfolio tolerance, which both concepts use unchanged. For
     * example, 4 gives 4 on extraordinary principal and 4 on portfolio to apply.
     */
    private List<AccountingConcept> movementsConceptsToleranceSurplus(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> conceptsToleranceValue = new ArrayList<>();
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_EXTRAORDINARY_PRINCIPAL_VALUE, accountMovementPaymentApplication.getPortfolioToleranceValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID, accountMovementPaymentApplication.getPortfolioToleranceValue(), accountMovementPaymentApplication.getObligationId()));
        return conceptsToleranceValue;
    }

    /**
     * Runs only when the discount to amortize is nonzero. The product modality is then looked up
     * by business relationship id, and if that lookup is empty nothing is saved.
     */
    private Mono<Void> generateMovementsProcessAcceleratedAmortization(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario) {
        if (accountMovementPaymentApplication.getDiscountForAmortize().compareTo(ZERO) != 0) {
            // Created fresh on each call and filled with a single concept inside the lambda.
            List<AccountingConcept> conceptsAcceleratedValue = new ArrayList<>();
            return getProductModalityByBusinessRelationShipId(accountMovementPaymentApplication.getBusinessRelationshipId()).flatMap(productModality -> {
                Mono<Void> acceleratedAmortization;
                // Both branches add the same amortize discount concept; only the saved event
                // differs. The modality string must equal the WITH_RECOURSE description exactly,
                // and any other value, including a different case, takes the without-recourse
                // event. A null modality throws here.
                if (productModality.getModality().equals(Modality.WITH_RECOURSE.getDescription())) {
                    conceptsAcceleratedValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_AMORTIZE_DISCOUNT_VALUE, accountMovementPaymentApplication.getDiscountForAmortize(), accountMovementPaymentApplication.getObligationId()));
                    acceleratedAmortization = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_ACCELERATED_AMORTIZATION_WITH_RECOURSE, scenario, conceptsAcceleratedValue);
                } else {
                    conceptsAcceleratedValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), CONCEPT_VALUE_AMORTIZE_DISCOUNT_VALUE, accountMovementPaymentApplication.getDiscountForAmortize(), accountMovementPaymentApplication.getObligationId()));
                    acceleratedAmortization = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_ACCELERATED_AMORTIZATION_WITHOUT_RECOURSE, scenario, conceptsAcceleratedValue);
                }
                return acceleratedAmortization;
            }).then();
        }
        return Mono.empty();
    }

    private Mono<Void> generateMovementsDiscountPaybackDraft(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario) {
        // Looks up the draft by payment instruction id. When no draft exists the repository Mono
        // is empty, so this step saves nothing and the chain still completes.
        return paybackDraftRepository.findByPaymentInstruction(accountMovementPaymentApplication.getPaymentInstructionId()).flatMap(paybackDraft -> {
            // Stays empty when the draft's client type is neither recognised literal, so such
            // drafts complete without a movement.
            Mono<Void> processDiscountPaybackDraft = Mono.empty();
            // An annulment produces no discount movements once the payback draft has been paid
            if (scenario.compareTo(AccountingConstants.SCENARIO_ANNULMENT_PAYMENT_APPLICATION_ID) == 0 && paybackDraft.getState().compareTo(PaybackDraft.State.PAYED_DRAFT) == 0) {
                return processDiscountPaybackDraft;
            }
            // Exact, case-sensitive match on the client type. A payer draft saves four concepts
            // under the shared discount event, and a provider draft saves two under the discount
            // return event.
            if ("Pagador".equals(paybackDraft.getTypeClient())) {
                processDiscountPaybackDraft = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_SHARED_DISCOUNT_TO_PAYER_GMF, scenario, movementsConceptsDiscountPayer(accountMovementPaymentApplication, paybackDraft));
            } else if ("Proveedor".equals(paybackDraft.getTypeClient())) {
                processDiscountPaybackDraft = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(EVENT_DISCOUNT_RETURN_BY_PAY_SOON_PROVIDER, scenario, movementConceptsDiscountProvider(accountMovementPaymentApplication, paybackDraft));
            }
            return processDiscountPaybackDraft;
        });
    }

    /**
     * Uses the draft's shared discount value for the discount amortize comeback concept and its
     * payback draft value for the pending payback concept.
     */
    private List<AccountingConcept> movementConceptsDiscountProvider(AccountMovementPaymentApplication accountMovementPaymentApplication, PaybackDraft paybackDraft) {
        List<AccountingConcept> conceptsDiscountSharedPayback = new ArrayList<>();
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_DISCOUNT_AMORTIZE_COMEBACK_VALUE, paybackDraft.getSharedDiscountValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsDiscountSharedPayback.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_PENDING_TO_PAYBACK, paybackDraft.getPaybackDraftValue(), accountMovementPaymentApplication.getObligationId()));
        return conceptsDiscountSharedPayback;
    }

    /**
     * Delegates to the product modality service with the same id. Emptiness or errors from that
     * service pass straight through to the accelerated amortization step.
     */
    private Mono<ProductModality> getProductModalityByBusinessRelationShipId(Long businessRelationshipId) {
        return productModalityService.getProductModalityByBusinessRelationsId(businessRelationshipId);
    }
}
