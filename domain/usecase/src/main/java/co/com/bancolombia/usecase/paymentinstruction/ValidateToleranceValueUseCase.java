/*
 * Computes payment tolerances, meaning surplus or shortfall amounts accepted between what a
 * payment brings and what the obligations owe. Tolerance levels come from PaymentToleranceService
 * and are narrowed to exactly one entry by currency and type; the type is either portfolio-wide or
 * per obligation. The portfolio check yields one accepted difference for the whole payment. The
 * per-instruction methods then write portfolio and obligation tolerance values onto each
 * instruction, mutating both the instruction and the shared PaymentApplication, so the order in
 * which instructions are processed changes the results.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.paymenttolerance.PaymentTolerance;
import co.com.bancolombia.model.paymenttolerance.gateways.PaymentToleranceService;

import java.math.BigDecimal;
import java.util.List;
import java.util.NoSuchElementException;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

@AllArgsConstructor
public class ValidateToleranceValueUseCase {

    private final PaymentToleranceService paymentToleranceService;

    /**
     * Matched against PaymentTolerance.getType() to pick the tolerance covering the whole
     * portfolio or a single obligation.
     */
    private static final String TOLERANCE_BY_PORTFOLIO = "CARTERA";
    private static final String TOLERANCE_BY_OBLIGATION = "OBLIGACION";

    /**
     * The difference is payment value minus portfolio total. It is kept only when it is positive
     * and at most the surplus, or negative and no lower than minus the missing amount; otherwise
     * the result is zero. With total 1000, surplus 20 and missing 15: a payment of 1012 gives 12,
     * 990 gives -10, and 980 gives 0. The obligation list is passed through as the second element.
     */
    public Mono<Tuple2<BigDecimal, List<Obligation>>> validateToleranceValueByPortfolio(List<Obligation> obligations,
                                                                                        PaymentApplication payment) {
        return getPaymentToleranceByTypeAndCurrency(payment.getCurrency(), TOLERANCE_BY_PORTFOLIO)
                .flatMap(paymentTolerance -> getPortfolioTotalValue(obligations)
                        .flatMap(portfolioTotalValue -> {
                            BigDecimal differenceValue = payment.getValue().subtract(portfolioTotalValue);
                            // && binds tighter than ||, so the surplus range and the missing range
                            // are separate alternatives, and an exact match falls through to zero.
                            if (differenceValue.compareTo(BigDecimal.ZERO) > 0
                                    && differenceValue.compareTo(paymentTolerance.getSurplus()) <= 0
                                    || differenceValue.compareTo(BigDecimal.ZERO) < 0
                                    && differenceValue.compareTo(paymentTolerance.getMissing().negate()) >= 0) {
                                return Mono.just(differenceValue);
                            }
                            return Mono.just(BigDecimal.ZERO);

                        }).zipWith(Mono.just(obligations)));
    }

    /**
     * Keeps the accepted difference and the obligations from the portfolio step and adds the
     * obligation-level tolerance. It fails unless exactly one such tolerance matches the currency.
     */
    public Mono<Tuple3<BigDecimal, List<Obligation>, PaymentTolerance>> getToleranceByObligation(
            Tuple2<BigDecimal, List<Obligation>> params, Currency currency) {
        return getPaymentToleranceByTypeAndCurrency(currency, TOLERANCE_BY_OBLIGATION)
                .map(obligationTolerance -> Tuples.of(params.getT1(), params.getT2(), obligationTolerance));

    }

    /**
     * Sets fields on the given instruction and may zero the payment's value. Later calls that
     * share the same payment object see that change.
     */
    public Tuple2<Obligation, PaymentInstruction> setPortfolioToleranceValue(
            Tuple2<Obligation, PaymentInstruction> obligationPaymentInstruction, PaymentApplication payment) {

        Obligation obligation = obligationPaymentInstruction.getT1();
        PaymentInstruction paymentInstruction = obligationPaymentInstruction.getT2();

        // Copied onto the instruction in every tolerance case.
        paymentInstruction.setProductModalitySequence(obligation.getProductModalitySequence());

        BigDecimal portfolioToleranceValue = payment.getPortfolioToleranceValue();
        if (portfolioToleranceValue.compareTo(BigDecimal.ZERO) != 0) {
            // A negative portfolio tolerance applies only once the payment value is fully used up
            // (zero). Even then it is not given to an instruction whose total exactly equals the
            // obligation's debt.
            if (portfolioToleranceValue.compareTo(BigDecimal.ZERO) < 0 && payment.getValue().compareTo(BigDecimal.ZERO) == 0) {
                var totalDebt = obligation.getNetPrincipalBalance()
                        .add(obligation.getRemunerativeBalance())
                        .add(obligation.getMoratoriumBalance());
                if (totalDebt.compareTo(paymentInstruction.getTotalValue()) == 0) {
                    paymentInstruction.setPortfolioToleranceValue(BigDecimal.ZERO);
                } else {
                    paymentInstruction.setPortfolioToleranceValue(portfolioToleranceValue);
                }
            } else if (portfolioToleranceValue.compareTo(BigDecimal.ZERO) > 0 && payment.getValue().compareTo(portfolioToleranceValue) <= 0) {
                // A positive tolerance that covers the remaining payment value goes to this
                // instruction, and the payment value is consumed.
                paymentInstruction.setPortfolioToleranceValue(portfolioToleranceValue);
                payment.setValue(BigDecimal.ZERO);
            } else {
                // Covers a negative tolerance while payment value remains, or a positive tolerance
                // smaller than the remaining value; no tolerance is recorded.
                paymentInstruction.setPortfolioToleranceValue(BigDecimal.ZERO);
            }
        } else {
            paymentInstruction.setPortfolioToleranceValue(BigDecimal.ZERO);
        }
        return Tuples.of(obligation, paymentInstruction);
    }

    /**
     * Sets the instruction's obligation tolerance to the shortfall between the obligation's debt
     * and the instruction total. This applies when the shortfall is positive and within the
     * missing limit; overpayment, exact payment or a larger gap record zero.
     */
    public Tuple2<Obligation, PaymentInstruction> validateToleranceValueByObligation(
            Tuple2<Obligation, PaymentInstruction> params, PaymentApplication payment,
            PaymentTolerance obligationPaymentTolerance) {
        Obligation obligation = params.getT1();
        PaymentInstruction paymentInstruction = params.getT2();
        BigDecimal portfolioTotalValue = obligation.getNetPrincipalBalance()
                .add(obligation.getRemunerativeBalance())
                .add(obligation.getMoratoriumBalance());

        BigDecimal difference = portfolioTotalValue.subtract(paymentInstruction.getTotalValue());
        if (difference.compareTo(BigDecimal.ZERO) > 0
                && difference.compareTo(obligationPaymentTolerance.getMissing()) <= 0) {
            paymentInstruction.setObligationToleranceValue(difference);
            // A pending negative portfolio tolerance is moved toward zero by the shortfall just
            // covered. For example, debt 500, instruction total 495 and missing 10 give a
            // shortfall of 5, so a portfolio tolerance of -8 becomes -3.
            if (payment.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) < 0) {
                payment.setPortfolioToleranceValue(payment.getPortfolioToleranceValue().add(difference));
            }
        } else {
            paymentInstruction.setObligationToleranceValue(BigDecimal.ZERO);
        }
        return Tuples.of(obligation, paymentInstruction);
    }

    /**
     * Sums net principal, moratorium and remunerative balances over all obligations; an empty list
     * gives zero.
     */
    private Mono<BigDecimal> getPortfolioTotalValue(List<Obligation> obligations) {
        return Flux.fromIterable(obligations)
                .flatMap(obligation -> Mono.just(obligation.getNetPrincipalBalance()
                        .add(obligation.getMoratoriumBalance().add(obligation.getRemunerativeBalance()))))
                .reduce(BigDecimal.ZERO, (accumulated, value) -> accumulated.add(value));
    }

    // Exactly one tolerance must match; single() signals both too many and none
    private Mono<PaymentTolerance> getPaymentToleranceByTypeAndCurrency(Currency currency, String type) {
        return paymentToleranceService.getTolerances()
                .filter(paymentTolerance -> paymentTolerance.getCurrency().equals(currency)
                        && paymentTolerance.getType().equals(type))
                .single()
                        .onErrorMap(throwable -> {
                            // single() raises IndexOutOfBoundsException for several matches and
                            // NoSuchElementException for none. Each becomes a
                            // PaymentInstructionException with its own message, and any other
                            // error passes through unchanged.
                            if (throwable instanceof IndexOutOfBoundsException) {
                                return new PaymentInstructionException("Hay mas de un nivel de tolerancia");
                            }
                            if (throwable instanceof NoSuchElementException) {
                                return new PaymentInstructionException("no hay un nivel de tolerancia");
                            }
                            return throwable;
                        });
    }
}
