/*
 * Recomputes an obligation's accrued amortization, remunerative interest and moratorium interest
 * from a list of finance charges, then marks it as expired or current. buildObligation first folds
 * the charges into three totals, then picks one adjustment routine by the process type text in
 * CalculationInfo. Each routine changes the obligation held by CalculationInfo in place, using the
 * paid values and last payment instruction that CalculationInfo also carries. Interest balances
 * are rewritten only when the new total differs from the stored balance by more than 0.1. The
 * returned obligation is a builder copy whose state is set against the process end date.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import reactor.util.function.Tuple3;

import static co.com.bancolombia.model.financecharge.FinanceChargeType.DISCOUNT_AMORTIZATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.MORATORIUM_INTEREST_CAUSATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION;
import static co.com.bancolombia.model.obligation.ObligationStatus.CURRENT;
import static co.com.bancolombia.model.obligation.ObligationStatus.EXPIRED;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static reactor.util.function.Tuples.of;

@RequiredArgsConstructor
public class ConfigureObligationUseCase {
    /**
     * Tolerance used by isAllowableVariation; valueOf(double) goes through the double's string
     * form, so this is exactly 0.1 rather than the binary approximation.
     */
    private static final BigDecimal ALLOWABLE_VARIATION = BigDecimal.valueOf(0.1);

    public Obligation buildObligation(final CalculationInfo calculationInfo,
                                      final List<FinanceCharge> financeCharges) {


        final Tuple3<BigDecimal, BigDecimal, BigDecimal> accumulatedValues =
                accumulatedValuesByTypeCharge(financeCharges);

        final BigDecimal amortized = accumulatedValues.getT1();
        final BigDecimal remunerative = accumulatedValues.getT2();
        final BigDecimal moratorium = accumulatedValues.getT3();

        // Each check compares the same single value, so at most one branch runs; an unknown or
        // null process type leaves the amounts unchanged and only the state is recalculated.
        if (Objects.equals(calculationInfo.getProcessType(), "diary")) {

            causateDiaryObligation(calculationInfo, amortized, remunerative, moratorium);
        }

        if (Objects.equals(calculationInfo.getProcessType(), "causation")) {

            causateObligation(calculationInfo, amortized, remunerative);
            causateMoratorium(calculationInfo, moratorium);
        }

        if (Objects.equals(calculationInfo.getProcessType(), "des-causation")) {
            desCausateObligation(calculationInfo, amortized, remunerative);
            descausateMoratorium(calculationInfo, moratorium);

        }
        if (Objects.equals(calculationInfo.getProcessType(), "re-causation")) {
            reCausateObligation(calculationInfo.getObligation(), amortized, remunerative, moratorium);
        }
        // setState reads the obligation that the branch above changed in place, so it must come
        // last.
        return setState(calculationInfo.getObligation(), calculationInfo.getProcessEndDate());
    }

    /**
     * Returns (amortized, remunerative, moratorium). Remunerative and moratorium charges are
     * summed, but amortized takes the value of the last discount-amortization charge in list
     * order. An empty list yields three zeros, and charges of any other type are ignored.
     */
    public Tuple3<BigDecimal, BigDecimal, BigDecimal> accumulatedValuesByTypeCharge(
            final List<FinanceCharge> financeCharges) {

        BigDecimal amortized = BigDecimal.ZERO;
        BigDecimal remunerative = BigDecimal.ZERO;
        BigDecimal moratorium = BigDecimal.ZERO;

        for (FinanceCharge financeCharge : financeCharges) {
            if (financeCharge.getFinanceChargeTypeId().equals(DISCOUNT_AMORTIZATION.getCode())) {
                amortized = financeCharge.getValue();
            }
            if (financeCharge.getFinanceChargeTypeId().equals(REMUNERATIVE_INTEREST_CAUSATION.getCode())) {
                remunerative = remunerative.add(financeCharge.getValue());
            }
            if (financeCharge.getFinanceChargeTypeId().equals(MORATORIUM_INTEREST_CAUSATION.getCode())) {
                moratorium = moratorium.add(financeCharge.getValue());
            }
        }
        return of(amortized, remunerative, moratorium);
    }

    public Boolean isAllowableVariation(final BigDecimal value1, final BigDecimal value2) {

        // Example: 100.05 against 100.00 gives 0.05, within the limit, so TRUE; 100.20 against
        // 100.00 gives 0.20, so FALSE. compareTo ignores scale, so a difference of 0.10 counts as
        // equal to the limit and returns TRUE.
        final BigDecimal difference = value1.subtract(value2).abs();

        if (difference.compareTo(ALLOWABLE_VARIATION) <= 0) {
            return TRUE;
        }

        return FALSE;
    }

    /**
     * Daily run: adds each nonzero new amount onto the stored accrued value, then recomputes that
     * interest balance as accrued minus paid. Example: accrued remunerative 50, new 10 and paid 20
     * give accrued 60 and balance 40. Amortization has no balance to update.
     */
    private void causateDiaryObligation(final CalculationInfo calculationInfo,
                                        final BigDecimal amortized, final BigDecimal remunerative,
                                        final BigDecimal moratorium) {

        final Obligation obligation = calculationInfo.getObligation();
        final PayedValuesObligation payedValuesObligation = calculationInfo.getPayedValuesObligation();

        if (amortized.compareTo(BigDecimal.ZERO) != 0) {
            obligation.setAccruedAmortized(obligation.getAccruedAmortized().add(amortized));
        }

        if (remunerative.compareTo(BigDecimal.ZERO) != 0) {
            obligation.setAccruedRemunerative(obligation.getAccruedRemunerative().add(remunerative));
            obligation.setRemunerativeBalance(obligation.getAccruedRemunerative()
                    .subtract(payedValuesObligation.getRemunerativeValue()));
        }

        if (moratorium.compareTo(BigDecimal.ZERO) != 0) {
            obligation.setAccruedMoratorium(obligation.getAccruedMoratorium().add(moratorium));
            obligation.setMoratoriumBalance(obligation.getAccruedMoratorium()
                    .subtract(payedValuesObligation.getMoratoriumValue()));
        }
    }

    private void causateObligation(final CalculationInfo calculationInfo, final BigDecimal amortized,
                                   final BigDecimal remunerative) {

        final Obligation obligation = calculationInfo.getObligation();
        final PayedValuesObligation payedValuesObligation = calculationInfo.getPayedValuesObligation();
        final PaymentInstruction lastPaymentInstruction = calculationInfo.getLastPaymentInstruction();

        if (amortized.compareTo(BigDecimal.ZERO) != 0) {
            // The difference is added back onto accrued, so accrued ends equal to amortized; for
            // example, accrued 30 and amortized 45 give a difference of 15 and accrued 45.
            final BigDecimal diferencialAmortized = amortized.subtract(obligation.getAccruedAmortized());

            obligation.setAccruedAmortized(obligation.getAccruedAmortized().add(diferencialAmortized));
        }

        if (remunerative.compareTo(BigDecimal.ZERO) != 0) {

            // Nothing changes when the new total is within 0.1 of the stored balance.
            if (isAllowableVariation(remunerative, obligation.getRemunerativeBalance()).equals(FALSE)) {

                // When the last instruction has an id and paid no principal, only the gap between
                // the new total and the balance plus that instruction's interest is added. For
                // example, accrued 200, balance 150, instruction interest 10 and a new total of
                // 170 add 10, giving 210.
                if (lastPaymentInstruction.getId() != null
                        && lastPaymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0) {

                    obligation.setAccruedRemunerative(obligation.getAccruedRemunerative().add(remunerative
                            .subtract(obligation.getRemunerativeBalance()
                                    .add(lastPaymentInstruction.getRemunerativeValue()))));

                } else {
                    // Otherwise accrued is rebuilt as the new total plus everything paid, so the
                    // balance computed below equals the new total; total 100 with 20 paid gives
                    // accrued 120 and balance 100.
                    obligation.setAccruedRemunerative(remunerative.add(payedValuesObligation.getRemunerativeValue()));
                }

                obligation.setRemunerativeBalance(obligation.getAccruedRemunerative()
                        .subtract(payedValuesObligation.getRemunerativeValue()));
            }
        }
    }

    private void causateMoratorium(final CalculationInfo calculationInfo, final BigDecimal moratorium) {
        final Obligation obligation = calculationInfo.getObligation();
        final PayedValuesObligation payedValuesObligation = calculationInfo.getPayedValuesObligation();
        final PaymentInstruction lastPaymentInstruction = calculationInfo.getLastPaymentInstruction();

        // Same rules as the remunerative part of causateObligation, applied to moratorium
        // interest, with the zero check and the tolerance check joined in one condition.
        if (moratorium.compareTo(BigDecimal.ZERO) != 0
                && isAllowableVariation(moratorium, obligation.getMoratoriumBalance()).equals(FALSE)) {

            if (lastPaymentInstruction.getId() != null
                    && lastPaymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0) {

                obligation.setAccruedMoratorium(obligation.getAccruedMoratorium().add(moratorium
                        .subtract(obligation.getMoratoriumBalance()
                                .add(lastPaymentInstruction.getMoratoriumValue()))));

            } else {

                obligation.setAccruedMoratorium(moratorium.add(payedValuesObligation.getMoratoriumValue()));
            }

            obligation.setMoratoriumBalance(obligation.getAccruedMoratorium()
                    .subtract(payedValuesObligation.getMoratoriumValue()));
        }
    }

    private void desCausateObligation(final CalculationInfo calculationInfo, final BigDecimal amortized,
                                      final BigDecimal remunerative) {

        final Obligation obligation = calculationInfo.getObligation();
        final PayedValuesObligation payed = calculationInfo.getPayedValuesObligation();
        final PaymentInstruction lastPaymentInstruction = calculationInfo.getLastPaymentInstruction();

        if (amortized.compareTo(BigDecimal.ZERO) != 0) {
            // The reverse of the causation step: accrued minus (accrued minus amortized) leaves
            // accrued equal to amortized.
            final BigDecimal diferencialAmortized = obligation.getAccruedAmortized().subtract(amortized);

            obligation.setAccruedAmortized(obligation.getAccruedAmortized().subtract(diferencialAmortized));
        }

        if (remunerative.compareTo(BigDecimal.ZERO) != 0) {
            if (isAllowableVariation(remunerative, obligation.getRemunerativeBalance()).equals(FALSE)) {

                // Unlike causation there is no id check here: a zero principal on the last
                // instruction sets accrued to the new total alone, otherwise to total plus paid,
                // and the balance then becomes accrued minus paid.
                obligation.setAccruedRemunerative(lastPaymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0
                        ? remunerative : remunerative.add(payed.getRemunerativeValue()));
                obligation.setRemunerativeBalance(obligation.getAccruedRemunerative()
                        .subtract(payed.getRemunerativeValue()));
            }
        } else if (calculationInfo.getGenerateRemunerative().equals(true)) {
            // Reached only when no remunerative charge accumulated and generateRemunerative is
            // true; both the balance and the accrued value are cleared.
            obligation.setRemunerativeBalance(BigDecimal.ZERO);
            obligation.setAccruedRemunerative(BigDecimal.ZERO);
        }
    }

    private void descausateMoratorium(final CalculationInfo calculationInfo,
                                      final BigDecimal moratorium) {
        final Obligation obligation = calculationInfo.getObligation();
        final PayedValuesObligation payed = calculationInfo.getPayedValuesObligation();
        final PaymentInstruction lastPaymentInstruction = calculationInfo.getLastPaymentInstruction();

        if (moratorium.compareTo(BigDecimal.ZERO) != 0) {
            if (isAllowableVariation(moratorium, obligation.getMoratoriumBalance()).equals(FALSE)) {
                // Same choice as for remunerative interest: a zero principal on the last
                // instruction keeps the new total alone, otherwise paid moratorium is added before
                // the balance is taken.
                obligation.setAccruedMoratorium(lastPaymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0
                        ? moratorium : moratorium.add(payed.getMoratoriumValue()));
                obligation.setMoratoriumBalance(obligation.getAccruedMoratorium().subtract(payed.getMoratoriumValue()));
            }
        } else if (calculationInfo.getGenerateMoratorium().equals(true)) {
            // Same clearing rule as for remunerative interest, driven by generateMoratorium.
            obligation.setMoratoriumBalance(BigDecimal.ZERO);
            obligation.setAccruedMoratorium(BigDecimal.ZERO);
        }
    }

    /**
     * Overwrites rather than adjusts: accrued amortization always takes the new value, even zero,
     * and each interest pair is replaced whenever it differs from the stored balance by more than
     * 0.1. Zero totals are not skipped, so a total of 0 against a balance of 5 resets both balance
     * and accrued to 0.
     */
    private void reCausateObligation(final Obligation obligation, final BigDecimal amortized,
                                     final BigDecimal remunerative, final BigDecimal moratorium) {
        obligation.setAccruedAmortized(amortized);

        if (isAllowableVariation(remunerative, obligation.getRemunerativeBalance()).equals(FALSE)) {
            obligation.setRemunerativeBalance(remunerative);
            obligation.setAccruedRemunerative(remunerative);
        }

        if (isAllowableVariation(moratorium, obligation.getMoratoriumBalance()).equals(FALSE)) {
            obligation.setMoratoriumBalance(moratorium);
            obligation.setAccruedMoratorium(moratorium);
        }
    }

    /**
     * isBefore is strict, so a total due date equal to the end date stays CURRENT; the state is
     * set on a toBuilder copy, while the amount changes above were made on the original object.
     */
    private Obligation setState(final Obligation obligation, final LocalDate endDate) {
        return obligation.toBuilder()
                .state(obligation.getTotalDueDate().isBefore(endDate) ? EXPIRED : CURRENT)
                .build();
    }
}
