/*
 * Re-splits an existing instruction across moratorium, remunerative and principal, in that
 * priority order, using a shared payment amount. The instruction's incoming total acts as a
 * budget, and each step takes the smaller of the remaining budget and the remaining payment,
 * capped at the obligation's matching balance. Both the instruction copy and the caller's
 * PaymentApplication are mutated, so each payment subtraction must follow its own step before the
 * next step reads the payment. Example: a budget of 500 and a payment of 300, with balances of 50,
 * 100 and 1000, yields 50, 100 and 150, a total of 300, and leaves 0 on the payment.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.NoArgsConstructor;

import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@NoArgsConstructor
public class ConfigureInstructionByInstructionUseCase {

    public Tuple2<Obligation, PaymentInstruction> setValuesPaymentInstructionByInstruction(
            Tuple2<Obligation, PaymentInstruction> values, PaymentApplication payment) {

        // The copy keeps the incoming totalValue, which must be non-null because every step
        // compares against it; the three components start at zero.
        PaymentInstruction paymentInstruction = values.getT2().toBuilder()
                .state(PaymentInstruction.State.APPLIED)
                .moratoriumValue(BigDecimal.ZERO)
                .remunerativeValue(BigDecimal.ZERO)
                .principalValue(BigDecimal.ZERO)
                .updatedAt(LocalDateTime.now())
                .paymentApplicationId(payment.getApplicationId())
                .build();
        Obligation obligation = values.getT1();

        configureMoratoriumValue(paymentInstruction, obligation, payment);
        // The next step reads the reduced payment value, so moving this line would let
        // remunerative and principal spend money already taken for moratorium.
        payment.setValue(payment.getValue().subtract(paymentInstruction.getMoratoriumValue()));

        configureRemunerativeValue(paymentInstruction, obligation, payment);
        payment.setValue(payment.getValue().subtract(paymentInstruction.getRemunerativeValue()));

        configurePrincipalValue(paymentInstruction, obligation, payment);
        payment.setValue(payment.getValue().subtract(paymentInstruction.getPrincipalValue()));

        // The leftover budget is overwritten with the sum actually allocated, which is 300 in the
        // worked example above.
        paymentInstruction.setTotalValue(paymentInstruction.getPrincipalValue()
                .add(paymentInstruction.getRemunerativeValue())
                .add(paymentInstruction.getMoratoriumValue()));

        // The due dates and the VPD refund are refreshed from the obligation, not kept from the
        // earlier instruction.
        paymentInstruction.setNetDueDate(obligation.getNetDueDate());
        paymentInstruction.setTotalDueDate(obligation.getTotalDueDate());
        paymentInstruction.setVpdRefundValue(obligation.getVpdRefundValue());

        return Tuples.of(obligation, paymentInstruction);
    }

    /**
     * The cap uses >=, so a balance equal to the available amount is taken in full, and the budget
     * shrinks by what was taken.
     */
    private void configureMoratoriumValue(PaymentInstruction paymentInstruction, Obligation obligation, PaymentApplication payment) {
        BigDecimal totalValue = paymentInstruction.getTotalValue().compareTo(payment.getValue()) > 0 ? payment.getValue()
                : paymentInstruction.getTotalValue();

        paymentInstruction.setMoratoriumValue(totalValue.compareTo(obligation.getMoratoriumBalance()) >= 0
                ? obligation.getMoratoriumBalance() : totalValue);

        paymentInstruction.setTotalValue(paymentInstruction.getTotalValue().subtract(paymentInstruction.getMoratoriumValue()));
    }

    /**
     * Same rule as the moratorium step, applied to the remunerative balance and the budget left
     * after moratorium.
     */
    private void configureRemunerativeValue(PaymentInstruction paymentInstruction, Obligation obligation, PaymentApplication payment) {
        BigDecimal totalValue = paymentInstruction.getTotalValue().compareTo(payment.getValue()) > 0 ? payment.getValue()
                : paymentInstruction.getTotalValue();

        paymentInstruction.setRemunerativeValue(totalValue.compareTo(obligation.getRemunerativeBalance()) >= 0
                ? obligation.getRemunerativeBalance() : totalValue);

        paymentInstruction.setTotalValue(paymentInstruction.getTotalValue().subtract(paymentInstruction.getRemunerativeValue()));
    }

    /**
     * Same rule again, applied to the net principal balance, not the gross principal balance.
     */
    private void configurePrincipalValue(PaymentInstruction paymentInstruction, Obligation obligation, PaymentApplication payment) {
        BigDecimal totalValue = paymentInstruction.getTotalValue().compareTo(payment.getValue()) > 0 ? payment.getValue()
                : paymentInstruction.getTotalValue();

        paymentInstruction.setPrincipalValue(totalValue.compareTo(obligation.getNetPrincipalBalance()) >= 0
                ? obligation.getNetPrincipalBalance() : totalValue);

        paymentInstruction.setTotalValue(paymentInstruction.getTotalValue().subtract(paymentInstruction.getPrincipalValue()));
    }
}
