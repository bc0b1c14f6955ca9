/*
 * Turns one payment application with VPD into accounting movements, for either the creation or the
 * annulment scenario, by passing lists of accounting concepts to
 * CommonApplicationAccountingMovementsUseCase.saveAccountingMovement. The two public entry points
 * differ only in the scenario id, which every save in the chain receives unchanged. Four groups
 * are saved in a fixed order: the basic movement under an event chosen from the dates, then the
 * VPD refund concept, then bank income from the discount left over, then a tolerance adjustment
 * when one applies. Every concept carries the client document and obligation id of the same input
 * object.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountMovementPaymentApplication;
import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

/**
 * Lombok generates the constructor that takes the single final collaborator, so instances are
 * built by wiring that use case in.
 */
@RequiredArgsConstructor
public class PaymentApplicationAccountingMovementsVPDUseCase {

    /**
     * Builds every concept and performs every save for this class; no other state is kept, so the
     * same instance can serve both scenarios.
     */
    private final CommonApplicationAccountingMovementsUseCase commonApplicationAccountingMovementsUseCase;

    /**
     * Este metodo permite generar la creación de los movimientos contables para el caso de Aplicación de pagos con VPD en una operacion
     *
     * @param accountMovementPaymentApplications abono
     * @return void
     */
    public Mono<Void> generateCreationMovementVPD(AccountMovementPaymentApplication accountMovementPaymentApplications) {
        return generateAccountingMovement(accountMovementPaymentApplications,AccountingConstants.SCENARIO_CREATION_PAYMENT_APPLICATION_ID);
    }

    /**
     * Este metodo permite generar la anulación de los movimientos contables para el caso de Aplicación de pagos con VPD en una operacion
     *
     * @param accountMovementPaymentApplications abono
     * @return void
     */
    public Mono<Void> generateAnnulmentMovementVPD(AccountMovementPaymentApplication accountMovementPaymentApplications) {
        return generateAccountingMovement(accountMovementPaymentApplications,AccountingConstants.SCENARIO_ANNULMENT_PAYMENT_APPLICATION_ID);
    }

    /**
     * Este metodo permite generar los movimientos contables para el caso de Aplicación de pagos con VPD en una operacion.
     * Proceso utilizado tanto en creación como en anulación.
     * @param accountMovementPaymentApplication abono
     * @param scenario escenario de creación o de anulación
     * @return void
     */
    private Mono<Void> generateAccountingMovement(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario) {
        // Every step method runs while this chain is assembled, so all concept lists are built and
        // saveAccountingMovement is invoked before anything is subscribed. The then operators then
        // subscribe to each returned Mono only after the previous one completes, and an error in
        // one step stops the later ones. Any null BigDecimal or date on the input fails here with
        // a NullPointerException, not inside the Mono.
        return generateMovementsBasic(accountMovementPaymentApplication,scenario)
                .then(generateMovementsByVPD(accountMovementPaymentApplication,scenario)).then(
                generateMovementsBankIncome(accountMovementPaymentApplication, scenario)
        ).then(
                generateMovementsByToleranceLevel(accountMovementPaymentApplication,scenario))
                .then();
    }

    private Mono<Void> generateMovementsByVPD(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario){
        // The VPD step saves under the same event id that getEvent uses as its fallback, so both
        // groups can share an event.
        return commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_PAYMENT_APPLICATION_BEFORE_VPD, scenario,
                vpdMovementConcept(accountMovementPaymentApplication));
    }

    /**
     * Yields at most one concept; the list is empty when there is no discount to amortize.
     */
    private List<AccountingConcept> vpdMovementConcept(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> movementConcepts = new ArrayList<>();
        // The test is on the discount, but the amount booked is the VPD refund value. A negative
        // discount also passes this check.
        if(accountMovementPaymentApplication.getDiscountForAmortize().compareTo(BigDecimal.ZERO) != 0) {
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                    AccountingConstants.CONCEPT_SHARED_AMORTIZATION_DISCOUNT, accountMovementPaymentApplication.getVpdRefundValue(),
                    accountMovementPaymentApplication.getObligationId()));
        }
        return movementConcepts;
    }

    private Mono<Void> generateMovementsBankIncome(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario){
        return commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_ACCELERATED_AMORTIZATION_WOR_VPD, scenario,
                bankIncomeMovementConcept(accountMovementPaymentApplication));
    }

    /**
     * Yields at most one concept, and only when the discount exceeds the rounded refund.
     */
    private List<AccountingConcept> bankIncomeMovementConcept(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> movementConcepts = new ArrayList<>();
        // Unlike the VPD step, this requires a strictly positive discount, so a negative discount
        // books nothing here.
        if (accountMovementPaymentApplication.getDiscountForAmortize().compareTo(BigDecimal.ZERO) > 0) {
            // The refund is rounded to whole units (HALF_UP) before subtracting, and the discount
            // is not rounded. For example, a discount of 1000 and a refund of 799.5 round to 800,
            // which leaves a difference of 200.
            BigDecimal difference = accountMovementPaymentApplication.getDiscountForAmortize().subtract(accountMovementPaymentApplication.getVpdRefundValue().setScale(0,RoundingMode.HALF_UP));
            // If the rounded refund is equal to or greater than the discount, no bank income
            // concept is added and the list is saved empty.
            if (difference.compareTo(BigDecimal.ZERO) > 0) {
                movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                        AccountingConstants.CONCEPT_VALUE_AMORTIZE_DISCOUNT_VALUE, difference,
                        accountMovementPaymentApplication.getObligationId()));
            }
        }
        return movementConcepts;
    }

    /**
     * Este metodo permite generar los movimientos contables para el caso de Aplicación de pagos con VPD en una operacion. generación de movimientos comunes, tanto cuando no hay vpd
     * como cuando si la hay.
     * @param accountMovementPaymentApplication abono
     * @param scenario escenario de creación o de anulación
     * @return void
     */
    private Mono<Void> generateMovementsBasic(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario){
        // The event depends only on how the payment date compares with the net and total due
        // dates; the amounts play no part in it.
        Long event = getEvent(accountMovementPaymentApplication.getPaymentDate(),accountMovementPaymentApplication.getNetDueDate(),accountMovementPaymentApplication.getTotalDueDate());
        return commonApplicationAccountingMovementsUseCase.saveAccountingMovement(event, scenario, basicMovementsConcepts(accountMovementPaymentApplication)).then();
    }

    /**
     * The branches are checked in order, so the first match wins. For example, a payment on the
     * 10th with a net due date on the 5th and a total due date on the 15th gives event 2. A
     * payment on the 20th gives event 3. A payment on the 3rd reaches the fallback.
     */
    private Long getEvent(LocalDate paymentDate, LocalDate netDueDate, LocalDate totalDate) {
        Long event;
        // Event 1 needs all three dates to be equal. A payment on the net date when the total date
        // is later is not after the net date, so it falls through to the fallback.
        if (paymentDate.isEqual(netDueDate) && netDueDate.isEqual(totalDate)) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_1_ID;
        } else if (paymentDate.isAfter(netDueDate) &&
                (paymentDate.isBefore(totalDate) || paymentDate.isEqual(totalDate))) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_2_ID;
        } else if (paymentDate.isAfter(totalDate)) {
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_3_ID;
        } else {
            // This covers payments before the net due date, and payments on the net date when the
            // total date differs, unless the payment is already after the total date.
            event = AccountingConstants.EVENT_PAYMENT_APPLICATION_BEFORE_VPD;
        }
        return event;
    }

    /**
     * Always yields five concepts, whatever the amounts, including zero amounts.
     */
    private List<AccountingConcept> basicMovementsConcepts(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> movementConcepts = new ArrayList<>();
            // The portfolio amount is the sum of all three components. For example, remunerative
            // 50, moratorium 20 and principal 930 give 1000.
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(
                    accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID,
                    accountMovementPaymentApplication.getRemunerativeValue().add(accountMovementPaymentApplication.getMoratoriumValue())
                            .add(accountMovementPaymentApplication.getPrincipalValue()),
                    accountMovementPaymentApplication.getObligationId()));
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(
                    accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_TO_APPLY_COMMISSION_ID,
                    accountMovementPaymentApplication.getRemunerativeValue(),
                    accountMovementPaymentApplication.getObligationId()));
            // The principal is increased by the VPD refund only when the discount is nonzero,
            // which is the same condition that adds the VPD concept in vpdMovementConcept.
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(
                    accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_INCOME_CAPITAL_ID,
                    accountMovementPaymentApplication.getDiscountForAmortize().compareTo(BigDecimal.ZERO) == 0 ?
                            accountMovementPaymentApplication.getPrincipalValue() : accountMovementPaymentApplication.getPrincipalValue().add(accountMovementPaymentApplication.getVpdRefundValue()),
                    accountMovementPaymentApplication.getObligationId()));
            // The moratorium value is booked twice, under two different late-payment concepts.
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(
                    accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_CHARGED_FOR_LATE_PAYMENT,
                    accountMovementPaymentApplication.getMoratoriumValue(),
                    accountMovementPaymentApplication.getObligationId()));
            movementConcepts.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(
                    accountMovementPaymentApplication.getClientDocument(), AccountingConstants.CONCEPT_VALUE_FOR_LATE_PAYMENT,
                    accountMovementPaymentApplication.getMoratoriumValue(),
                    accountMovementPaymentApplication.getObligationId()));

        return movementConcepts;
    }
    /**
     * Este metodo permite generar los movimientos contables para el caso de Aplicación de pagos con VPD para los casos en los que se presenta deficit o
     * sobrante de una oblgación en particular.
     * @param accountMovementPaymentApplication abono
     * @param scenario escenario de creación o de anulación
     * @return void
     */
    private Mono<Void> generateMovementsByToleranceLevel(AccountMovementPaymentApplication accountMovementPaymentApplication, Long scenario){
        Mono<Void> processToleranceValue = Mono.empty();
        // A nonzero portfolio tolerance takes precedence, and its sign chooses between the missing
        // and surplus events. The obligation tolerance is examined only when the portfolio
        // tolerance is exactly zero.
        if(accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) != 0){
            if(accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) < 0){
                processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_TOLERANCE_LEVEL_MISSING_ID, scenario, movementsConceptsToleranceMissing(accountMovementPaymentApplication));
            }else{
                processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_TOLERANCE_LEVEL_SURPLUS_ID, scenario, movementsConceptsToleranceSurplus(accountMovementPaymentApplication));
            }
        } else if (accountMovementPaymentApplication.getObligationToleranceValue().compareTo(BigDecimal.ZERO) != 0) {
            // A nonzero obligation tolerance always goes to the missing event, whatever its sign.
            processToleranceValue = commonApplicationAccountingMovementsUseCase.saveAccountingMovement(AccountingConstants.EVENT_TOLERANCE_LEVEL_MISSING_ID, scenario, movementsConceptsToleranceMissing(accountMovementPaymentApplication));
        }
        // When both tolerances are zero, the empty Mono completes without saving anything.
        return processToleranceValue;
    }

    private List<AccountingConcept> movementsConceptsToleranceMissing(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> conceptsToleranceValue = new ArrayList<>();
        // The same precedence as the caller applies here. A negative portfolio tolerance is
        // negated, so -30 gives 30. The obligation tolerance is used as it stands, without
        // changing its sign. The resulting value is booked to both concepts.
        BigDecimal toleranceValue = accountMovementPaymentApplication.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) != 0 ?
                accountMovementPaymentApplication.getPortfolioToleranceValue().negate() : accountMovementPaymentApplication.getObligationToleranceValue();
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                AccountingConstants.CONCEPT_OUTSTANDING_PRINCIPAL_VALUE, toleranceValue, accountMovementPaymentApplication.getObligationId()));
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                AccountingConstants.CONCEPT_VALUE_INCOME_CAPITAL_ID, toleranceValue, accountMovementPaymentApplication.getObligationId()));
        return conceptsToleranceValue;
    }

    /**
     * Reached only for a positive portfolio tolerance, so both concepts get that same positive
     * amount unchanged.
     */
    private List<AccountingConcept> movementsConceptsToleranceSurplus(AccountMovementPaymentApplication accountMovementPaymentApplication) {
        List<AccountingConcept> conceptsToleranceValue = new ArrayList<>();
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                AccountingConstants.CONCEPT_EXTRAORDINARY_PRINCIPAL_VALUE, accountMovementPaymentApplication.getPortfolioToleranceValue(), accountMovementPaymentApplication.getObligationId()));
        conceptsToleranceValue.add(commonApplicationAccountingMovementsUseCase.generateAccountingMovementConcept(accountMovementPaymentApplication.getClientDocument(),
                AccountingConstants.CONCEPT_VALUE_TO_APPLY_PORTFOLIO_ID, accountMovementPaymentApplication.getPortfolioToleranceValue(), accountMovementPaymentApplication.getObligationId()));
        return conceptsToleranceValue;
    }

}
