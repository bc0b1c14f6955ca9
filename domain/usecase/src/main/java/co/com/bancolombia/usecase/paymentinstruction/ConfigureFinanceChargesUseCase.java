/*
 * Recalculates finance charges for an obligation, posts a reversing acceleration discount, and
 * turns off charge kinds that a payment has already settled. accruedInterest picks at most one of
 * three recalculation setups, in a fixed priority, and hands it to the generation use case with a
 * zero factoring rate; otherwise it returns the obligation unchanged. updateAccelerationDiscount
 * looks up the last acceleration charge, saves its negation, and then passes the input pair on.
 * validateGenerationByAppliedValues does no I/O and only switches generation flags off, based on
 * the instruction's principal and the obligation's due dates.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.usecase.financecharge.CreateFinanceChargeUseCase;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class ConfigureFinanceChargesUseCase {
    private final CreateFinanceChargeUseCase createFinanceChargeUseCase;
    private final FinanceChargeReaderRepository financeChargeRepository;
    private final GenerateFinanceChargeUseCase generateFinanceChargeUseCase;

    public Mono<Obligation> accruedInterest(CalculationInfo calculationInfo) {

        // The branches are tested in order and the first match returns, so a causation run never
        // reaches the VPD branch. Causation runs only when the end date is strictly before today
        // and the obligation is not canceled, and it moves the end date forward to today: an end
        // date of yesterday is recalculated through today. A null process type throws
        // NullPointerException here.
        if (calculationInfo.getProcessType().equals("causation") && calculationInfo.getProcessEndDate().isBefore(LocalDate.now()) && !calculationInfo.getObligation().getState().toString().equals(ObligationStatus.CANCELED.toString())) {
            return generateFinanceChargeUseCase.calculateByObligation(calculationInfo.toBuilder()
                    .processEndDate(LocalDate.now())
                    .factoringRate(BigDecimal.ZERO)
                    .build());
        }

        // Des-causation keeps the original end date and ignores the obligation state, unlike the
        // causation branch.
        if (calculationInfo.getProcessType().equals("des-causation") && LocalDate.now().isAfter(calculationInfo.getProcessEndDate())) {
            return generateFinanceChargeUseCase.calculateByObligation(
                    calculationInfo.toBuilder()
                            .factoringRate(BigDecimal.ZERO)
                            .build()
            );
        }

        // Boolean.TRUE.equals treats a null flag as inactive. All three generation flags are
        // forced off for this recalculation.
        if (Boolean.TRUE.equals(calculationInfo.getObligation().getVpdActive())) {
            return generateFinanceChargeUseCase.calculateByObligation(
                    calculationInfo.toBuilder()
                            .generateAmortized(Boolean.FALSE)
                            .generateRemunerative(Boolean.FALSE)
                            .generateMoratorium(Boolean.FALSE)
                            .factoringRate(BigDecimal.ZERO)
                            .build());
        }

        // No recalculation applies, so the stored obligation is emitted as it is.
        return Mono.just(calculationInfo.getObligation());
    }

    public Mono<Tuple2<PaymentInstruction, Obligation>> updateAccelerationDiscount(
            Tuple2<PaymentInstruction, Obligation> values) {

        // A result whose obligation id is null is dropped, and so is an empty lookup. In both
        // cases nothing is saved, but thenReturn still emits the input pair.
        return financeChargeRepository.findLastFinanceChargeAcceleration(values.getT2().getId())
                .filter(data -> data.getObligationId() != null)
                .flatMap(lastFinanceCharge -> {
                    // The type and rate are copied from the last charge and the value is negated,
                    // so a 1500 charge is reversed with -1500.
                    FinanceCharge financeCharge = FinanceCharge.builder()
                            .obligationId(values.getT2().getId())
                            .financeChargeTypeId(lastFinanceCharge.getFinanceChargeTypeId())
                            .createdAt(LocalDateTime.now())
                            .rate(lastFinanceCharge.getRate())
                            .value(lastFinanceCharge.getValue().multiply(BigDecimal.valueOf(-1)))
                            .processType("ACCELERATION_DISCOUNT")
                            .build();
                    // thenReturn emits only after this save completes, and an error from the save
                    // is passed downstream instead of the pair.
                    return createFinanceChargeUseCase.saveFinanceChargeAcceleration(financeCharge);
                })
                .thenReturn(Tuples.of(values.getT1(), values.getT2()));
    }

    public CalculationInfo validateGenerationByAppliedValues(Tuple2<PaymentInstruction, Obligation> values,
                                                             CalculationInfo calculationInfo) {
        Obligation obligation = values.getT2();
        PaymentInstruction paymentInstruction = values.getT1();

        // compareTo ignores scale, so 1000.00 and 1000 count as equal. With a net balance of 1000
        // and 400 of principal applied, amortized generation is turned off; an end date after the
        // net due date also turns it off.
        if (obligation.getNetPrincipalBalance().compareTo(paymentInstruction.getPrincipalValue()) != 0 ||
                calculationInfo.getProcessEndDate().isAfter(obligation.getNetDueDate())) {
            calculationInfo = calculationInfo.toBuilder()
                    .generateAmortized(Boolean.FALSE)
                    .build();
        }

        // Each step rebuilds from the previous result, so a flag already turned off stays off.
        if (paymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0 ||
                calculationInfo.getProcessEndDate().isAfter(obligation.getTotalDueDate())) {
            calculationInfo = calculationInfo.toBuilder()
                    .generateRemunerative(Boolean.FALSE)
                    .build();
        }

        // Moratorium generation depends only on whether any principal was applied, not on the due
        // dates.
        if (paymentInstruction.getPrincipalValue().compareTo(BigDecimal.ZERO) == 0) {
            calculationInfo = calculationInfo.toBuilder()
                    .generateMoratorium(Boolean.FALSE)
                    .build();
        }

        return calculationInfo;
    }
}
