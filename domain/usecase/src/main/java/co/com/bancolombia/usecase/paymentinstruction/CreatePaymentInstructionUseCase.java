/*
 * Applies an incoming payment by settling receivables first and then spreading any remaining value
 * over the payer's obligations as payment instructions, after which the application is finished
 * and the payer's block status and quota limits are refreshed. startCreatePaymentInstructions
 * drives the flow and may call createPaymentInstructions twice. createPaymentInstructions loads
 * obligations and recalculates their interest up to the payment date. It checks tolerances, builds
 * instructions either from registered ones or by walking the obligations, and saves each with its
 * accounting movements. The PaymentApplication object is shared mutable state: the steps read and
 * change its value, type and tolerance fields in place. savePaymentInstructions is a separate path
 * that annuls a payment's registered instructions before saving new ones.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.log.enums.ProcessLog;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentapplication.emun.PaymentApplicationType;
import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationAsyncService;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;
import co.com.bancolombia.model.paymenttolerance.PaymentTolerance;
import co.com.bancolombia.usecase.accounting.PaymentApplicationAccountingMovementsUseCase;
import co.com.bancolombia.usecase.clientunblock.UnblockByObligationUseCase;
import co.com.bancolombia.usecase.obligation.search.SearchObligationByHolderUseCase;
import co.com.bancolombia.usecase.quotafactoring.UpdateLimitsUseCase;
import co.com.bancolombia.usecase.receivables.ApplyPaymentReceivableUseCase;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.val;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

/**
 * Lombok generates a constructor that takes every final field below in declaration order.
 */
@RequiredArgsConstructor
public class CreatePaymentInstructionUseCase {

    private final SearchObligationByHolderUseCase searchObligationByHolderUseCase;
    private final PaymentInstructionRepository paymentInstructionRepository;
    private final PaymentApplicationAsyncService paymentApplicationAsyncService;
    private final ValidateToleranceValueUseCase validateToleranceValueUseCase;
    private final UpdateLimitsUseCase updateLimitsUseCase;
    private final PaymentApplicationAccountingMovementsUseCase paymentApplicationAccountingMovementsUseCase;
    private final ConfigurePaymentInstructionUseCase configurePaymentInstructionUseCase;
    private final UnblockByObligationUseCase unblockByObligationUseCase;
    private final ConfigureFinanceChargesUseCase configureFinanceChargesUseCase;
    private final ApplyPaymentReceivableUseCase applyPaymentReceivableUseCase;
    private final ConfigureInstructionByInstructionUseCase configureInstructionByInstructionUseCase;

    /**
     * The returned Mono completes only after every step has run in order. The unblock and quota
     * Monos are built when the chain is assembled, but then() subscribes to them only after
     * finishPaymentApplication completes. An error in any stage skips all later stages.
     */
    public Mono<Void> startCreatePaymentInstructions(PaymentApplication paymentApplication) {
        return applyPaymentReceivableUseCase.applyReceivable(applyPaymentReceivableUseCase
                        .configureApplyReceivable(paymentApplication))
                .flatMap(applyReceivablesDTO -> {
                    // This changes the shared payment in place, and every later stage reads this
                    // reduced value. For example, a value of 1000 with 400 paid to receivables
                    // leaves 600 to distribute.
                    paymentApplication.setValue(paymentApplication.getValue().subtract(applyReceivablesDTO.getTotalPaid()));
                    // The amount is compared with compareTo, not equals, so 0 and 0.00 both count
                    // as fully consumed.
                    if (paymentApplication.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        // When receivables absorb the whole payment, no obligations are touched.
                        // The empty list and zero tolerance keep the tuple shape that the next
                        // stages expect.
                        return Mono.just(Tuples.of(Collections.emptyList(), BigDecimal.ZERO));
                    }
                    return createPaymentInstructions(paymentApplication);
                })
                .flatMap(instructionsToleranceValue -> {
                    // Remaining balance of a by-instruction payment is applied to the expiration order
                    if (paymentApplication.getValue().compareTo(BigDecimal.ZERO) > 0 &&
                            paymentApplication.getPaymentApplicationType().equals(PaymentApplicationType.BY_INSTRUCTION) &&
                            paymentApplication.getClientPaymentInstruction().equals(Constants.ID_PAY_TO_THE_EXPIRATION)) {
                        // The type is switched before the second pass so that generateInstructions
                        // takes the obligation-walking branch. If it were left as BY_INSTRUCTION,
                        // the second pass would read the registered instructions again.
                        paymentApplication.setPaymentApplicationType(PaymentApplicationType.TO_THE_EXPIRATION);
                        // The result of this second pass replaces that of the first, so the
                        // tolerance value later sent to finishPaymentApplication comes from this
                        // pass.
                        return createPaymentInstructions(paymentApplication);
                    }
                    return Mono.just(instructionsToleranceValue);
                })
                .flatMap(instructionsToleranceValue ->
                        paymentApplicationAsyncService.finishPaymentApplication(paymentApplication.getApplicationId(),
                                paymentApplication.getValue(), instructionsToleranceValue.getT2()))
                .then(unblockByObligationUseCase.updateUnblockOrBlockObligation(paymentApplication.getClientIdPayer()))
                .then(updateLimitsUseCase.updateQuotaFactoringLimits(paymentApplication.getClientIdPayer(),
                        ProcessLog.PAYMENT_APPLICATION.name()));
    }

    /**
     * It returns the saved instructions together with the tolerance value chosen at portfolio
     * level. A payer with no eligible obligations still flows through the tolerance checks with an
     * empty list.
     */
    private Mono<Tuple2<List<PaymentInstruction>, BigDecimal>> createPaymentInstructions(PaymentApplication paymentApplication) {
        // Obligations created after the payment date are dropped, while those created on the same
        // instant are kept. The following flatMap runs at most CONCURRENCY interest calculations
        // at once, so the collected list may not keep application order.
        return searchObligationByHolderUseCase.findByClientInApplicationOrder(paymentApplication.getClientIdPayer())
                .filter(obligation -> paymentApplication.getPaymentDate().isAfter(obligation.getCreatedAt()) ||
                        paymentApplication.getPaymentDate().isEqual(obligation.getCreatedAt()))
                .flatMap(obligation -> configureFinanceChargesUseCase.accruedInterest(CalculationInfo.builder()
                        .obligation(obligation)
                        .processEndDate(paymentApplication.getPaymentDate())
                        .processType("des-causation")
                        .isView(Boolean.TRUE)
                        .build()), Constants.CONCURRENCY)
                .collectList()
                .flatMap(obligations -> validateToleranceValueUseCase.validateToleranceValueByPortfolio(obligations, paymentApplication))
                .flatMap(toleranceValObligations -> validateToleranceValueUseCase.getToleranceByObligation(toleranceValObligations, paymentApplication.getCurrency()))
                .flatMap(toleranceValObligations -> generateInstructions(toleranceValObligations, paymentApplication)
                        .flatMap(obligationPaymentInstruction -> configurePaymentInstructionUseCase.savePaybackDraft(obligationPaymentInstruction, paymentApplication))
                        .flatMap(configurePaymentInstructionUseCase::updateObligation)
                        .flatMap(instructionObligation -> configureFinanceChargesUseCase
                                .accruedInterest(configureFinanceChargesUseCase
                                        .validateGenerationByAppliedValues(instructionObligation,
                                                CalculationInfo.builder()
                                                        .obligation(instructionObligation.getT2())
                                                        .isView(Boolean.FALSE)
                                                        .processEndDate(paymentApplication.getPaymentDate())
                                                        .processType("causation")
                                                        .build()))
                                .flatMap(unused -> Mono.just(instructionObligation)))
                        .map(instructionObligation -> paymentApplicationAccountingMovementsUseCase
                                .buildAccountMovementPaymentApplication(instructionObligation, paymentApplication))
                        .flatMap(paymentInstructionObligationMovement -> paymentApplicationAccountingMovementsUseCase
                                .generateAccountMovements(paymentInstructionObligationMovement, "CREATION"))
                        .map(Tuple2::getT1)
                        .collectList()
                        .map(paymentInstructions -> Tuples.of(paymentInstructions, toleranceValObligations.getT1())));
    }

    /**
     * The input tuple holds the portfolio tolerance value, the obligations and the payment
     * tolerance, in that order. The output pairs each obligation with its configured and saved
     * instruction.
     */
    private Flux<Tuple2<Obligation, PaymentInstruction>> generateInstructions(
            Tuple3<BigDecimal, List<Obligation>, PaymentTolerance> toleranceValueObligations,
            PaymentApplication payment) {

        val obligations = toleranceValueObligations.getT2();
        // The tolerance is stored on the shared payment before any instruction is built.
        payment.setPortfolioToleranceValue(toleranceValueObligations.getT1());
        val obligationPaymentTolerance = toleranceValueObligations.getT3();
        if (payment.getPaymentApplicationType() == PaymentApplicationType.BY_INSTRUCTION) {
            // A payment made by instruction ignores the obligation list and uses the instructions
            // already registered for the payment.
            return configureInstructionsByInstruction(payment, obligationPaymentTolerance);
        }
        // The list is re-sorted by application order because the concurrent interest step may have
        // reordered it.
        return Flux.fromIterable(obligations)
                .sort(Comparator.comparing(Obligation::getApplicationOrder))
                .filter(obligation -> payment.getValue().compareTo(BigDecimal.ZERO) > 0)
                .map(obligation -> Tuples.of(obligation, configurePaymentInstructionUseCase.setValuesPaymentInstruction(obligation, payment)))
                .flatMap(obligationPaymentInstruction -> finishConfigurationInstruction(obligationPaymentInstruction, payment, obligationPaymentTolerance));
    }

    /**
     * Obligation-level tolerance is applied first, then portfolio tolerance, then the amortization
     * discount. The obligation is fetched again by id and its interest is recalculated, non-view,
     * while the instruction is saved. Mono.zip runs both together, so if either completes empty
     * the pair is dropped.
     */
    public Mono<Tuple2<Obligation, PaymentInstruction>> finishConfigurationInstruction(Tuple2<Obligation, PaymentInstruction> obligationPaymentInstruction,
                                                 PaymentApplication payment,
                                                 PaymentTolerance obligationPaymentTolerance) {
        val params = validateToleranceValueUseCase.validateToleranceValueByObligation(obligationPaymentInstruction, payment, obligationPaymentTolerance);
        val paramsWithTolerance = validateToleranceValueUseCase.setPortfolioToleranceValue(params, payment);
        return configurePaymentInstructionUseCase.setDiscountForAmortize(paramsWithTolerance, payment)
                .flatMap(paymentInstructionObligation -> searchObligationByHolderUseCase.findById(paymentInstructionObligation.getT2().getId())
                .flatMap(obligation -> Mono.zip(
                        configureFinanceChargesUseCase.accruedInterest(configureFinanceChargesUseCase
                                .validateGenerationByAppliedValues(paymentInstructionObligation,
                                        CalculationInfo.builder()
                                                .obligation(obligation)
                                                .processEndDate(payment.getPaymentDate())
                                                .processType("des-causation")
                                                .isView(Boolean.FALSE)
                                                .build())),
                        savePaymentInstruction(paymentInstructionObligation.getT1()))));
    }

    /**
     * Each registered instruction is paired with its obligation after a view-only interest
     * calculation. If the obligation lookup is empty, zip drops that instruction.
     */
    public Flux<Tuple2<Obligation, PaymentInstruction>> configureInstructionsByInstruction(
            PaymentApplication payment,
            PaymentTolerance obligationPaymentTolerance) {
        return paymentInstructionRepository.getInstructionsByPaymentId(payment.getId(), PaymentInstruction.State.REGISTERED)
                .flatMap(paymentInstruction -> Mono.zip(
                                searchObligationByHolderUseCase.findById(paymentInstruction.getObligationId())
                                        .flatMap(obligation -> configureFinanceChargesUseCase.accruedInterest(
                                                CalculationInfo.builder()
                                                        .obligation(obligation)
                                                        .processEndDate(payment.getPaymentDate())
                                                        .isView(Boolean.TRUE)
                                                        .processType("des-causation")
                                                        .build()
                                        )),
                                Mono.just(paymentInstruction)
                        )
                )
                .sort(Comparator.comparing(obligationPaymentInstructionTuple2 ->
                        obligationPaymentInstructionTuple2.getT2()
                                .getOrderNumber()))
                .map(obligationPaymentInstruction -> configureInstructionByInstructionUseCase
                        .setValuesPaymentInstructionByInstruction(obligationPaymentInstruction, payment))
                .flatMap(obligationPaymentInstruction -> finishConfigurationInstruction(obligationPaymentInstruction,
                        payment, obligationPaymentTolerance));
    }

    /**
     * The returned instruction is the repository's result with both due dates copied from the
     * argument. Callers therefore see the dates they passed in, whatever the save returns for
     * those fields.
     */
    public Mono<PaymentInstruction> savePaymentInstruction(PaymentInstruction paymentInstruction) {

        return paymentInstructionRepository.savePaymentInstruction(paymentInstruction)
                .map(paymentInstructionSaved -> paymentInstructionSaved.toBuilder()
                        .netDueDate(paymentInstruction.getNetDueDate())
                        .totalDueDate(paymentInstruction.getTotalDueDate())
                        .build());
    }

    /**
     * Registered instructions for the payment are annulled first, and only then are the new ones
     * processed. An instruction whose total is zero or negative is not saved, so totals of 500 and
     * 0 save only the first.
     */
    public Flux<PaymentInstruction> savePaymentInstructions(List<PaymentInstruction> paymentInstructions) {
        return validatePreviousRegister(paymentInstructions)
                .filter(paymentInstruction -> paymentInstruction.getTotalValue().compareTo(BigDecimal.ZERO) > 0)
                .map(paymentInstruction -> {
                    // The caller's objects are changed in place rather than copied.
                    paymentInstruction.setState(PaymentInstruction.State.REGISTERED);
                    paymentInstruction.setCreatedAt(LocalDateTime.now());
                    return paymentInstruction;
                })
                .flatMap(this::savePaymentInstruction);
    }

    // Annuls the instructions already registered for the payment before the new ones are saved
    private Flux<PaymentInstruction> validatePreviousRegister(List<PaymentInstruction> paymentInstructions) {
        // Only the first element's payment id is used, so all instructions are expected to belong
        // to one payment. For an empty list, nothing is replayed afterwards whatever the lookup
        // returns.
        var paymentId = paymentInstructions.isEmpty() ? 0L : paymentInstructions.get(0).getPaymentId();
        return paymentInstructionRepository.getInstructionsByPaymentId(paymentId, PaymentInstruction.State.REGISTERED)
                .map(paymentInstruction -> {
                    paymentInstruction.setState(PaymentInstruction.State.ANNULLED);
                    paymentInstruction.setUpdatedAt(LocalDateTime.now());
                    return paymentInstruction;
                })
                .flatMap(this::savePaymentInstruction)
                .collectList()
                .flatMapMany(updated -> Flux.fromIterable(paymentInstructions));
    }
}
