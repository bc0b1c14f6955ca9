/*
 * Builds the finance-charge records an obligation accrues up to a process end date: a daily
 * present value, the amortized share of its discount, and remunerative and moratorium interest.
 * Each public method reads the obligation and dates from a CalculationInfo, works out the day
 * window that applies, and passes the figures to buildFinanceCharge, which stamps the current time
 * and upper-cases the process type. The two interest methods hand their window to
 * RateControlUseCase, which splits it by rate period into tuples of value, rate and days, and each
 * tuple becomes one charge.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.obligation.Obligation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;

import static co.com.bancolombia.model.financecharge.FinanceChargeType.DISCOUNT_AMORTIZATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.MORATORIUM_INTEREST_CAUSATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION;
import static co.com.bancolombia.usecase.common.calculatedays.CalculateDays.calculateDays;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.calculateInterestVA;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.calculateVPWithoutRound;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.daysNumberInBase360;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.daysNumberInBase365;

@AllArgsConstructor
public class FinanceChargesAtDateUseCase {
    private final RateControlUseCase rateControlUseCase;
    private static final Integer BASE_360 = 360;

    /**
     * Present value of the principal for the days still left before the net due date; processType
     * comes in as an argument rather than from calculationInfo.
     */
    public FinanceCharge generateVPD(CalculationInfo calculationInfo, String processType) {
        Obligation obligation = calculationInfo.getObligation();
        LocalDate endDate = calculationInfo.getProcessEndDate();
        // Counting starts at the last application date, or at creation if nothing has been applied
        // yet.
        LocalDate startDate = calculationInfo.getLastApplicationDate() != null ?
                calculationInfo.getLastApplicationDate(): obligation.getCreatedAt();
        Integer daysObligation = calculateDays(obligation.getBase(), startDate, obligation.getNetDueDate());
        Integer daysCalcule = calculateDays(obligation.getBase(), startDate, endDate);
        // Days remaining from the end date to the net due date, both counted from the same start:
        // with 90 days to the due date and 30 to the end date, 60 remain.
        int days = daysObligation - daysCalcule;
        BigDecimal rate = obligation.getPrepaymentRate();
        // Once the end date reaches or passes the net due date there is nothing left to discount,
        // so the charge is zero with zero days.
        if(days <= 0){
           return buildFinanceCharge(obligation.getId(), FinanceChargeType.DAILY_PRESENT_VALUE, rate, BigDecimal.ZERO, 0, obligation.getPrincipalBalance(), processType);
        }
        // The value is the principal minus the interest for the remaining days, rounded half-up to
        // whole units, while daysNumber reports the elapsed days, not the remaining ones.
        return buildFinanceCharge(obligation.getId(), FinanceChargeType.DAILY_PRESENT_VALUE, rate,
            obligation.getPrincipalBalance().subtract(calculateInterestVA(obligation.getPrincipalBalance(), rate, days,
                    obligation.getBase())).setScale(0, RoundingMode.HALF_UP), daysCalcule, obligation.getPrincipalBalance(), processType);
    }

    public FinanceCharge generateAmortized(CalculationInfo calculationInfo){
        Obligation obligation = calculationInfo.getObligation();
        LocalDate endDate = calculationInfo.getProcessEndDate();
        String processType = calculationInfo.getProcessType();
        // Amortization stops at the net due date even when the process runs later.
        LocalDate end = endDate.isBefore(obligation.getNetDueDate()) ? endDate : obligation.getNetDueDate();
        BigDecimal rate = obligation.getDiscountRate();
        // Elapsed days since creation; any base other than 360 is counted with the 365-day rule.
        Integer days = obligation.getBase().compareTo(BASE_360) == 0 ?
                daysNumberInBase360(obligation.getCreatedAt(),end) :
                daysNumberInBase365(obligation.getCreatedAt(),end);
        Integer totalDaysToAmortize = calculateDays(obligation.getBase(), obligation.getCreatedAt(), obligation.getNetDueDate());
        BigDecimal value = obligation.getDisbursementValue().add(obligation.getDiscountValue());
        // The unamortized part is the gap between value and its present value over the remaining
        // days; subtracting that gap from the discount leaves the share amortized so far.
        BigDecimal chargeValue = obligation.getDiscountValue().subtract(value.subtract(calculateVPWithoutRound(value,rate,
                (double)totalDaysToAmortize - days, obligation.getBase())));
        // Whole discount values keep the amortized charge without decimals
        if(obligation.getDiscountValue().remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) {
            chargeValue = chargeValue.setScale(0, RoundingMode.HALF_UP);
        }
        return buildFinanceCharge(obligation.getId(), DISCOUNT_AMORTIZATION, rate, chargeValue, days,
                obligation.getNetPrincipalBalance(), processType);
    }

    public Flux<FinanceCharge> generateRemunerative(CalculationInfo calculationInfo){
        Obligation obligation = calculationInfo.getObligation();
        LocalDate startDate = calculationInfo.getLastApplicationDate(), endDate = calculationInfo.getProcessEndDate();
        String processType = calculationInfo.getProcessType();
        Boolean isView = calculationInfo.getIsView();
        // Remunerative interest only accrues between the net due date and the total due date; a
        // later last application date moves the start forward, and a null one is ignored.
        LocalDate start = startDate != null && startDate.isAfter(obligation.getNetDueDate()) ? startDate : obligation.getNetDueDate();
        LocalDate end = endDate.isBefore(obligation.getTotalDueDate()) ? endDate : obligation.getTotalDueDate();
        // Running day total, so each emitted charge carries the days accumulated through its
        // period: periods of 10 and 5 days give 10 and then 15.
        AtomicInteger totalDays = new AtomicInteger(0);
        // An empty or inverted window yields no charges without calling the rate service.
        return end.isAfter(start) ? rateControlUseCase.generateValueByRatePeriodRM(start, end, obligation, isView)
                .map((valueRate) -> {
                    totalDays.set(totalDays.get() + valueRate.getT3());
                    return buildFinanceCharge(obligation.getId(), REMUNERATIVE_INTEREST_CAUSATION, valueRate.getT2(),
                            valueRate.getT1(), totalDays.get(), obligation.getNetPrincipalBalance(), processType);
                }) : Flux.empty();
    }

    public Flux<FinanceCharge> generateMoratorium(CalculationInfo calculationInfo) {
        Obligation obligation = calculationInfo.getObligation();
        LocalDate startDate = calculationInfo.getLastApplicationDate(), endDate = calculationInfo.getProcessEndDate();
        String processType = calculationInfo.getProcessType();
        // Moratorium interest starts at the total due date or a later last application date and,
        // unlike remunerative interest, runs to the process end date without a cap.
        LocalDate start = startDate != null && startDate.isAfter(obligation.getTotalDueDate()) ? startDate : obligation.getTotalDueDate();
        AtomicInteger totalDays = new AtomicInteger(0);
        return endDate.isAfter(start) ? rateControlUseCase.generateValueByRatePeriod(start, endDate, obligation,
                MORATORIUM_INTEREST_CAUSATION)
                .map((valueRate) -> {
                    totalDays.set(totalDays.get() + valueRate.getT3());
                    return buildFinanceCharge(obligation.getId(), MORATORIUM_INTEREST_CAUSATION, valueRate.getT2(),
                            valueRate.getT1(), totalDays.get(), obligation.getNetPrincipalBalance(), processType);
                }) : Flux.empty();
    }

    /**
     * processType must be non-null because it is upper-cased here; createdAt is the moment of
     * building, not a date taken from calculationInfo.
     */
    private FinanceCharge buildFinanceCharge(Long obligationId, FinanceChargeType type, BigDecimal rate,
                                             BigDecimal value, Integer daysNumber, BigDecimal principalBalance,
                                             String processType) {
        return FinanceCharge.builder()
                .obligationId(obligationId)
                .financeChargeTypeId(type.getCode())
                .createdAt(LocalDateTime.now())
                .rate(rate)
                .value(value)
                .daysNumber(daysNumber)
                .principalBalance(principalBalance)
                .processType(processType.toUpperCase())
                .build();
    }
}
