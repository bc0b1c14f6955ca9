/*
 * Reverses the application of a payment. It first annuls the receivables tied to the payment
 * application, then takes each instruction of that application still in APPLIED state and undoes
 * it against its obligation. For each instruction the steps run in a fixed order: mark it
 * annulled, return its amounts to the obligation, reverse accrued finance charges, post annulment
 * accounting movements, accrue charges again, check the payback draft, persist the obligation and
 * update the acceleration discount. The client's factoring limits and block status are recomputed
 * once per client document, and only after the whole instruction list has been collected.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.log.enums.ProcessLog;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ApplyReceivablesDTO;
import co.com.bancolombia.usecase.accounting.PaymentApplicationAccountingMovementsUseCase;
import co.com.bancolombia.usecase.clientunblock.UnblockByObligationUseCase;
import co.com.bancolombia.usecase.obligation.FindObligationUseCase;
import co.com.bancolombia.usecase.obligation.UpdateObligationUseCase;
import co.com.bancolombia.usecase.paybackdraft.ValidatePaybackDraftUseCase;
import co.com.bancolombia.usecase.quotafactoring.UpdateLimitsUseCase;
import co.com.bancolombia.usecase.receivables.AnnulmentPaymentReceivableUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@AllArgsConstructor
public class PaymentInstructionAnnulmentUseCase {

    private final FindObligationUseCase findObligationUseCase;
    private final UpdateObligationUseCase updateObligationUseCase;
    private final PaymentInstructionRepository paymentInstructionRepository;
    private final PaymentApplicationAccountingMovementsUseCase paymentApplicationAccountingMovementsUseCase;
    private final UpdateLimitsUseCase updateLimitsUseCase;
    private final UnblockByObligationUseCase unblockByObligationUseCase;
    /**
     * Used twice per instruction: first with the "des-causation" process type before the
     * accounting step, then with "causation" after it.
     */
    private final ConfigureFinanceChargesUseCase configureFinanceChargesUseCase;
    private final ValidatePaybackDraftUseCase validatePaybackDraftUseCase;
    private final AnnulmentPaymentReceivableUseCase annulmentPaymentReceivableUseCase;

    /**
     * Emits the annulled instructions. The receivable annulment must finish first. If it completes
     * empty, no instructions are fetched and the list is empty, yet limits and block status are
     * still recalculated. Instructions are annulled concurrently through flatMap, so the emitted
     * order may differ from the repository's order. An error from any instruction fails the whole
     * flux before the limits step runs.
     */
    public Flux<PaymentInstruction> annulPaymentInstructions(PaymentApplication payment) {
        // Both paid amounts are zero, so only the application id and the client document identify
        // what gets annulled.
        return annulmentPaymentReceivableUseCase.annulmentReceivable(ApplyReceivablesDTO.builder()
                .paymentApplicationId(payment.getApplicationId())
                .documentNumber(payment.getClientDocument())
                .paidValue(BigDecimal.ZERO)
                .totalPaid(BigDecimal.ZERO)
                .build()
        ).flatMapMany(applyReceivablesDTO -> paymentInstructionRepository.getInstructionsByPaymentApplicationId(payment.getApplicationId(), PaymentInstruction.State.APPLIED))
                .flatMap(paymentInstruction -> paymentInstructionAnnulment(paymentInstruction, payment))
                .collectList()
                .flatMap(paymentInstructions -> updateLimitsAndBlockClient(paymentInstructions, payment.getClientDocument()))
                .flatMapMany(Flux::fromIterable);
    }

    private Mono<PaymentInstruction> paymentInstructionAnnulment(PaymentInstruction paymentInstruction, PaymentApplication payment) {
        // The instruction is saved as ANNULLED before the obligation is read. Each later stage
        // pairs that same instruction with the latest obligation. Both finance charge calls use
        // the payment date as the process end date: the first runs on the obligation with its
        // balances already restored, and the second runs after the annulment movements are
        // generated. Any stage that completes empty, including an obligation that is not found,
        // ends in a PaymentInstructionException instead of silently skipping the instruction.
        return updatePaymentInstruction(paymentInstruction)
                .zipWith(findObligationUseCase.findById(paymentInstruction.getObligationId()))
                .map(this::returnBalances)
                .flatMap(paymentInstructionObligation -> Mono.zip(Mono.just(paymentInstructionObligation.getT1()),
                        configureFinanceChargesUseCase.accruedInterest(configureFinanceChargesUseCase
                                .validateGenerationByAppliedValues(paymentInstructionObligation,
                                        CalculationInfo.builder()
                                                .obligation(paymentInstructionObligation.getT2())
                                                .processEndDate(payment.getPaymentDate())
                                                .processType("des-causation")
                                                .isView(Boolean.FALSE)
                                                .build()))))
                .map(paymentInstructionObligation -> paymentApplicationAccountingMovementsUseCase
                        .buildAccountMovementPaymentApplication(paymentInstructionObligation, payment))
                .flatMap(paymentInstructionObligationMovement -> paymentApplicationAccountingMovementsUseCase
                        .generateAccountMovements(paymentInstructionObligationMovement, "ANNULMENT"))
                .flatMap(paymentInstructionObligation -> Mono.zip(Mono.just(paymentInstructionObligation.getT1()),
                        configureFinanceChargesUseCase.accruedInterest(configureFinanceChargesUseCase
                                .validateGenerationByAppliedValues(paymentInstructionObligation,
                                        CalculationInfo.builder()
                                                .obligation(paymentInstructionObligation.getT2())
                                                .processEndDate(payment.getPaymentDate())
                                                .processType("causation")
                                                .isView(Boolean.FALSE)
                                                .build()))))
                .flatMap(paymentInstructionObligation -> validatePaybackDraftUseCase
                        .validatePaybackDraft(paymentInstructionObligation, payment.getClientDocument()))
                .flatMap(this::updateObligation)
                .flatMap(configureFinanceChargesUseCase::updateAccelerationDiscount)
                .map(Tuple2::getT1)
                .switchIfEmpty(Mono.error(new PaymentInstructionException("No se pudo realizar la anulaci\u00c3\u00b3n")));
    }

    /**
     * Runs the limit update and then the unblock-or-block check for the document, one after the
     * other. Both results are discarded and the given list is passed through unchanged. An error
     * in either call replaces the list with that error.
     */
    private Mono<List<PaymentInstruction>> updateLimitsAndBlockClient(List<PaymentInstruction> paymentInstructions,
                                                                      String documentNumber) {
        return updateLimitsUseCase.updateQuotaFactoringLimits(documentNumber,
                        ProcessLog.PAYMENT_APPLICATION.name())
                .then(unblockByObligationUseCase.updateUnblockOrBlockObligation(documentNumber))
                .then(Mono.just(paymentInstructions));
    }

    /**
     * Builds a copy through toBuilder with the ANNULLED state and the current timestamp, so the
     * caller's instance is not modified. Returns what the repository saved.
     */
    private Mono<PaymentInstruction> updatePaymentInstruction(PaymentInstruction paymentInstruction) {
        return paymentInstructionRepository.savePaymentInstruction(
                paymentInstruction.toBuilder()
                        .updatedAt(LocalDateTime.now())
                        .state(PaymentInstruction.State.ANNULLED)
                        .build()
        );
    }

    /**
     * Persists the obligation and pairs the stored version with the unchanged instruction, so the
     * acceleration discount step works on what was saved.
     */
    private Mono<Tuple2<PaymentInstruction, Obligation>> updateObligation(Tuple2<PaymentInstruction, Obligation> values) {
        return updateObligationUseCase.update(values.getT2())
                .map(obligation -> Tuples.of(values.getT1(), obligation));
    }

    // Gives back to the obligation the balances covered by the annulled instruction
    private Tuple2<PaymentInstruction, Obligation> returnBalances(Tuple2<PaymentInstruction, Obligation> values) {
        var obligation = values.getT2();
        var paymentInstruction = values.getT1();

        // accruedAmortized is rebuilt only when it is zero, as discount value minus the
        // instruction's amortize discount (for example 100 - 30 = 70); otherwise it is kept.
        // Moratorium and remunerative balances get the instruction's amounts back. Principal gets
        // back the principal and the obligation tolerance. It also gets the VPD refund, but only
        // when VPD is active (null counts as inactive) and the amortize discount is positive. A
        // negative portfolio tolerance is subtracted, which adds its magnitude: 1000 + 200
        // principal + 5 tolerance with a portfolio tolerance of -10 gives 1215.
        obligation = obligation.toBuilder()
                .accruedAmortized(obligation.getAccruedAmortized().compareTo(BigDecimal.ZERO) == 0
                        ? obligation.getDiscountValue().subtract(paymentInstruction.getDiscountForAmortize())
                        : obligation.getAccruedAmortized())
                .moratoriumBalance(obligation.getMoratoriumBalance()
                        .add(paymentInstruction.getMoratoriumValue()))
                .remunerativeBalance(obligation.getRemunerativeBalance()
                        .add(paymentInstruction.getRemunerativeValue()))
                .principalBalance(obligation.getPrincipalBalance()
                        .add(Boolean.TRUE.equals(obligation.getVpdActive()) &&
                                paymentInstruction.getDiscountForAmortize().compareTo(BigDecimal.ZERO) > 0
                                ? paymentInstruction.getVpdRefundValue() : BigDecimal.ZERO)
                        .add(paymentInstruction.getPrincipalValue())
                        .add(paymentInstruction.getObligationToleranceValue())
                        .subtract(paymentInstruction.getPortfolioToleranceValue().compareTo(BigDecimal.ZERO) < 0
                                ? paymentInstruction.getPortfolioToleranceValue() : BigDecimal.ZERO))
                .updatedAt(isStateCanceled(obligation, paymentInstruction.getCreatedAt()))
                .build();

        // A canceled obligation that owes money again is reopened. It becomes CURRENT when its
        // total due date is today or later, and EXPIRED when that date has already passed.
        if (obligation.getState().equals(ObligationStatus.CANCELED)) {
            obligation = obligation.toBuilder()
                    .state(!obligation.getTotalDueDate().isBefore(LocalDate.now())
                            ? ObligationStatus.CURRENT : ObligationStatus.EXPIRED).build();
        }

        return Tuples.of(paymentInstruction, obligation);
    }

    /**
     * Returns the current time only for a canceled obligation whose instruction was created on a
     * day other than today. Otherwise it returns null, which is what gets written to the
     * obligation's updatedAt. It reads the state before the CANCELED reset in returnBalances; if
     * called after that reset, it would always give null.
     */
    private LocalDateTime isStateCanceled(Obligation obligation, LocalDateTime paymentInstructionDate) {
        return obligation.getState().equals(ObligationStatus.CANCELED)
                && !paymentInstructionDate.toLocalDate().isEqual(LocalDate.now())
                ? LocalDateTime.now() : null;
    }
}
