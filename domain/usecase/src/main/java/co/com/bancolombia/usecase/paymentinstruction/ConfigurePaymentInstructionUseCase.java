/*
 * Creates and applies a payment instruction for one obligation. First, payment money goes to
 * moratorium, then remunerative, then principal. Next, the amortization discount is decided and an
 * acceleration charge may be saved. Then the obligation balances are reduced, the obligation is
 * marked canceled when settled, and it is persisted. Finally, a payback draft may be created.
 * setValuesPaymentInstruction reduces the caller's payment value in place. setDiscountForAmortize
 * must run before updateObligation, because discountBalances calls compareTo on the discount it
 * sets. Inputs come as (Obligation, PaymentInstruction) pairs, while setDiscountForAmortize and
 * updateObligation emit (PaymentInstruction, Obligation).
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.usecase.financecharge.CreateFinanceChargeUseCase;
import co.com.bancolombia.usecase.obligation.UpdateObligationUseCase;
import co.com.bancolombia.usecase.paybackdraft.GeneratePaybackDraftUseCase;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class ConfigurePaymentInstructionUseCase {

    private final CreateFinanceChargeUseCase createFinanceChargeUseCase;
    private final UpdateObligationUseCase updateObligationUseCase;
    private final GeneratePaybackDraftUseCase generatePaybackDraftUseCase;

    public PaymentInstruction setValuesPaymentInstruction(Obligation obligation, PaymentApplication payment) {
        // The components start at zero and the dates come from the obligation, so the instruction
        // records the due dates that were in force when the payment was applied.
        PaymentInstruction paymentInstruction = PaymentInstruction.builder()
                .obligationId(obligation.getId())
                .state(PaymentInstruction.State.APPLIED)
                .principalValue(BigDecimal.ZERO)
                .moratoriumValue(BigDecimal.ZERO)
                .remunerativeValue(BigDecimal.ZERO)
                .createdAt(LocalDateTime.now())
                .netDueDate(obligation.getNetDueDate())
                .totalDueDate(obligation.getTotalDueDate())
                .paymentApplicationId(payment.getApplicationId())
                .paymentId(payment.getId())
                .build();

        // Each component takes the smaller of the remaining payment and its balance. A payment of
        // 1000 against balances of 200, 300 and 2000 gives 200, 300 and 500, leaving 0 on the
        // payment.
        paymentInstruction.setMoratoriumValue(payment.getValue().compareTo(obligation.getMoratoriumBalance()) >= 0 ?
                obligation.getMoratoriumBalance() : payment.getValue());
        payment.setValue(payment.getValue().subtract(paymentInstruction.getMoratoriumValue()));

        paymentInstruction.setRemunerativeValue(payment.getValue().compareTo(obligation.getRemunerativeBalance()) >= 0 ?
                obligation.getRemunerativeBalance() : payment.getValue());
        payment.setValue(payment.getValue().subtract(paymentInstruction.getRemunerativeValue()));

        paymentInstruction.setPrincipalValue(payment.getValue().compareTo(obligation.getNetPrincipalBalance()) >= 0 ?
                obligation.getNetPrincipalBalance() : payment.getValue());
        // When the three balances sum to less than the payment, the excess stays on the payment
        // object for the caller.
        payment.setValue(payment.getValue().subtract(paymentInstruction.getPrincipalValue()));

        paymentInstruction.setOrderNumber(obligation.getApplicationOrder());

        paymentInstruction.setTotalValue(paymentInstruction.getPrincipalValue()
                .add(paymentInstruction.getRemunerativeValue())
                .add(paymentInstruction.getMoratoriumValue()));
        paymentInstruction.setVpdRefundValue(obligation.getVpdRefundValue());

        return paymentInstruction;
    }

    /**
     * The discount applies only when both due dates fall strictly after the payment date, and
     * either the net principal is fully covered or a portfolio or obligation tolerance is present.
     * A tolerance value that is null throws NullPointerException.
     */
    public Mono<Tuple2<PaymentInstruction, Obligation>> setDiscountForAmortize(
            Tuple2<Obligation, PaymentInstruction> obligationPaymentInstruction, PaymentApplication payment) {
        Obligation obligation = obligationPaymentInstruction.getT1();
        PaymentInstruction paymentInstruction = obligationPaymentInstruction.getT2();
        Mono<FinanceCharge> financeChargeAcceleration = Mono.empty();

        if (obligation.getNetDueDate().isAfter(payment.getPaymentDate()) &&
                obligation.getTotalDueDate().isAfter(payment.getPaymentDate()) &&
                (obligation.getNetPrincipalBalance().compareTo(paymentInstruction.getPrincipalValue()) == 0
                        || paymentInstruction.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) != 0
                        || paymentInstruction.getObligationToleranceValue().compareTo(BigDecimal.ZERO) != 0)) {

            // The discount is the discount value minus the accrued amortized amount, e.g. 800 -
            // 300 = 500. When that difference is exactly zero, the full discount value of 800 is
            // used instead.
            paymentInstruction.setDiscountForAmortize(obligation.getDiscountValue()
                    .subtract(obligation.getAccruedAmortized())
                    .compareTo(BigDecimal.ZERO) == 0 ? obligation.getDiscountValue() :
                    obligation.getDiscountValue().subtract(obligation.getAccruedAmortized()));
            // Only this branch produces a charge to save. In the other branch, the empty Mono lets
            // thenReturn emit the pair at once.
            financeChargeAcceleration = generateFinanceChargeAmortizationAcceleration(obligation);

        } else {
            paymentInstruction.setDiscountForAmortize(BigDecimal.ZERO);
        }
        return financeChargeAcceleration.thenReturn(Tuples.of(paymentInstruction, obligation));
    }

    public Mono<Tuple2<PaymentInstruction, Obligation>> updateObligation(Tuple2<Obligation, PaymentInstruction> obligationPaymentInstruction) {
        // zip emits only when both sides emit, so an empty result from the obligation update makes
        // the whole Mono empty. The input's product modality sequence is copied back onto whatever
        // the update returns.
        return Mono.zip(
                Mono.just(obligationPaymentInstruction.getT2()),
                Mono.just(discountBalances(obligationPaymentInstruction.getT1(), obligationPaymentInstruction.getT2()))
                        .flatMap(this::setStateCanceled)
                        .flatMap(updateObligationUseCase::update)
                        .map(obligationUpdated -> obligationUpdated.toBuilder()
                                .productModalitySequence(obligationPaymentInstruction.getT1().getProductModalitySequence())
                                .build())
        );
    }

    /**
     * Example: a net balance of 1000, 990 of principal and an obligation tolerance of 10 compare
     * equal, so a draft is created. The draft itself is discarded and the original pair is
     * emitted, unless the draft Mono is empty.
     */
    public Mono<Tuple2<Obligation, PaymentInstruction>> savePaybackDraft(
            Tuple2<Obligation, PaymentInstruction> obligationPaymentInstruction, PaymentApplication payment) {
        // Only a fully paid obligation, or one closed by portfolio tolerance, gets a payback draft
        return (obligationPaymentInstruction.getT1().getNetPrincipalBalance()
                .compareTo(obligationPaymentInstruction.getT2().getPrincipalValue()
                        .add(obligationPaymentInstruction.getT2().getObligationToleranceValue())) != 0)
                && obligationPaymentInstruction.getT2().getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) == 0 ?
                Mono.just(obligationPaymentInstruction) :
                generatePaybackDraftUseCase.createPaybackDraft(obligationPaymentInstruction.getT1(),
                                payment, obligationPaymentInstruction.getT2())
                        .flatMap(unused -> Mono.just(obligationPaymentInstruction));

    }

    /**
     * With VPD active and a nonzero amortization discount, principal is reduced from the net
     * principal balance rather than the gross one. A net balance of 900 minus 900 paid gives 0,
     * even if the gross balance is 1000.
     */
    private Obligation discountBalances(Obligation obligation,
                                        PaymentInstruction paymentInstruction) {
        Obligation obligationUpdate = obligation.toBuilder()
                .moratoriumBalance(obligation.getMoratoriumBalance().subtract(paymentInstruction.getMoratoriumValue()))
                .remunerativeBalance(obligation.getRemunerativeBalance().subtract(paymentInstruction.getRemunerativeValue()))
                .principalBalance((Boolean.TRUE.equals(obligation.getVpdActive()))
                        && paymentInstruction.getDiscountForAmortize().compareTo(BigDecimal.ZERO) != 0 ?
                        obligation.getNetPrincipalBalance().subtract(paymentInstruction.getPrincipalValue()) :
                        obligation.getPrincipalBalance().subtract(paymentInstruction.getPrincipalValue()))
                .build();

        // A zero principal closes the obligation and clears both the accrued amortized amount and
        // the VPD refund.
        if (obligationUpdate.getPrincipalBalance().compareTo(BigDecimal.ZERO) == 0) {
            obligationUpdate.setState(ObligationStatus.CANCELED);
            obligationUpdate.setAccruedAmortized(BigDecimal.ZERO);
            obligationUpdate.setVpdRefundValue(BigDecimal.ZERO);
        }

        // A portfolio tolerance closes the obligation whatever principal remains, provided the
        // original principal balance was not already zero.
        if (paymentInstruction.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) != 0
                && obligation.getPrincipalBalance().compareTo(BigDecimal.ZERO) != 0) {
            obligationUpdate.setState(ObligationStatus.CANCELED);
            obligationUpdate.setPrincipalBalance(BigDecimal.ZERO);
            obligationUpdate.setAccruedAmortized(BigDecimal.ZERO);
            obligationUpdate.setVpdRefundValue(BigDecimal.ZERO);
        }

        // An obligation tolerance zeroes the remaining principal but leaves the accrued amortized
        // amount as it is, unlike the two cases above.
        if (paymentInstruction.getObligationToleranceValue().compareTo(BigDecimal.ZERO) != 0
                && obligationUpdate.getPrincipalBalance().compareTo(BigDecimal.ZERO) != 0) {
            obligationUpdate.setPrincipalBalance(BigDecimal.ZERO);
            obligationUpdate.setState(ObligationStatus.CANCELED);
            obligationUpdate.setVpdRefundValue(BigDecimal.ZERO);
        }

        return obligationUpdate;
    }

    private Mono<FinanceCharge> generateFinanceChargeAmortizationAcceleration(Obligation obligation) {
        // The charge value matches the discount computed in setDiscountForAmortize, except when
        // discount minus accrued is zero: then this charge is 0 while the instruction carries the
        // full discount.
        FinanceCharge financeCharge = FinanceCharge.builder()
                .obligationId(obligation.getId())
                .financeChargeTypeId(FinanceChargeType.DISCOUNT_AMORTIZATION.getCode())
                .createdAt(LocalDateTime.now())
                .rate(obligation.getDiscountRate())
                .value(obligation.getDiscountValue().subtract(obligation.getAccruedAmortized()))
                .processType("AMORTIZATION_ACCELERATION")
                .build();

        return createFinanceChargeUseCase.saveFinanceChargeAcceleration(financeCharge);
    }

    /**
     * The timestamp changes only for canceled obligations, and both paths emit the same instance
     * unchanged otherwise.
     */
    private Mono<Obligation> setStateCanceled(Obligation obligation) {
        if (obligation.getState().equals(ObligationStatus.CANCELED)) {
            obligation.setUpdatedAt(LocalDateTime.now());
            return Mono.just(obligation);
        }
        return Mono.just(obligation);
    }
}
