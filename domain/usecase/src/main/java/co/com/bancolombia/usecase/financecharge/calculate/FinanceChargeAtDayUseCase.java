/*
 * Computes one day's finance charge for an obligation, for discount amortization, remunerative
 * interest or moratorium interest. generateDaily picks the base amount, rate and start date for
 * the type and pairs them with the obligation's last stored charge of that type. It then works out
 * how many days this run adds and computes the charge from those days. Amortization is recomputed
 * from the days elapsed since creation and the amount already accrued, while both interest types
 * charge only the added days. The result is a single charge carrying the running day count and
 * accumulated value, or a zero-valued placeholder when the span has not grown.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.obligation.Obligation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

import static co.com.bancolombia.model.financecharge.FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION;
import static co.com.bancolombia.usecase.common.calculatedays.CalculateDays.calculateDays;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.calculateInterestLinear;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.calculateInterestVF;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.calculateVPWithoutRound;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.daysNumberInBase360;
import static co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus.daysNumberInBase365;

@RequiredArgsConstructor
public class FinanceChargeAtDayUseCase {
    private static final Integer FINAL_DAY_MONTH = 31;
    private static final Integer BASE_360 = 360;
    private static final Integer ZERO = 0;
    private static final Integer ONE = 1;

    /**
     * Supplies the last stored charge per obligation and type, which provides the running day
     * count and the uuid that each new charge continues.
     */
    private final FinanceChargeReaderRepository financeChargeRepository;


    public Flux<FinanceCharge> generateDaily(final CalculationInfo calculationInfo,
                                             final FinanceChargeType type) {

        final Obligation obligation = calculationInfo.getObligation();
        final LocalDate processDate = calculationInfo.getProcessEndDate();
        final BigDecimal factoringRate = calculationInfo.getFactoringRate();

        // zipWith needs both sides, so if there is no last charge of this type the zip completes
        // empty and nothing is emitted.
        return getValues(obligation, type, factoringRate)
                .zipWith(financeChargeRepository
                        .getLastFinanceChargeByObligationAndType(obligation.getId(), type.getCode()))
                .flatMapMany(values -> {

                    final FinanceCharge lastFinanceCharge = values.getT2();
                    final BigDecimal value = values.getT1().getT1();
                    final BigDecimal rate = values.getT1().getT2();
                    final LocalDate startDate = values.getT1().getT3();

                    // In base 360 the added day is 0 on the 31st of a 31-day month and 1
                    // otherwise. Any other base always adds 1.
                    int daysAnnex = obligation.getBase().compareTo(BASE_360) == 0
                            ? daysNumber360(processDate) : ONE;

                    // A day count already set on the calculation info, such as the 1 or 2 used at
                    // the end of February, overrides the value above.
                    daysAnnex = calculationInfo.getDays() == null
                            ? daysAnnex
                            : calculationInfo.getDays().intValue();

                    // Days from the type's start date to the process date, counted in the
                    // obligation's base. This span is compared below with the last charge's day
                    // count.
                    final Integer daysToCalculate = obligation.getBase().equals(BASE_360)
                            ? daysNumberInBase360(startDate, processDate)
                            : daysNumberInBase365(startDate, processDate);



                    // For amortization the two steps below make totalDays equal daysToCalculate.
                    // For example, last 10 days plus 1 gives 11, and daysToCalculate 12 gives
                    // difDays 1, so totalDays becomes 12.
                    int totalDays = lastFinanceCharge.getDaysNumber() + daysAnnex;
                    BigDecimal chargeValue = BigDecimal.ZERO;
                    if (type.equals(FinanceChargeType.DISCOUNT_AMORTIZATION)) {
                        final int difDays = daysToCalculate - totalDays;
                        totalDays = totalDays + difDays;
                        chargeValue = roundedAmortization(calculationInfo,
                                calculateAmortizationCharge(totalDays, obligation, value, rate));
                    } else {
                        // Remunerative interest goes through calculateInterestVF and every other
                        // non-amortization type through calculateInterestLinear, both over
                        // daysAnnex days only.
                        chargeValue =  type.equals(REMUNERATIVE_INTEREST_CAUSATION)
                                ? calculateInterestVF(value, rate, daysAnnex, obligation.getBase())
                                : calculateInterestLinear(value, rate, daysAnnex, obligation.getBase());
                    }

                    // A real charge is built only when the start-to-process span exceeds the last
                    // stored day count; otherwise the placeholder below is returned.
                    if (daysToCalculate.compareTo(lastFinanceCharge.getDaysNumber()) > 0) {

                        // The charge is dated the day before the process date at the mesh closing
                        // time, keeps the last charge's uuid and is marked DIARY.
                        return Flux.just(FinanceCharge.builder()
                                .obligationId(obligation.getId())
                                .financeChargeTypeId(type.getCode())
                                .value(chargeValue)
                                .daysNumber(totalDays)
                                .createdAt(processDate.minusDays(1)
                                        .atTime(calculationInfo.getMeshClosingHourParameter()))
                                .rate(rate)
                                .principalBalance(obligation.getNetPrincipalBalance())
                                .processType("DIARY")
                                .uuid(lastFinanceCharge.getUuid())
                                .accumValue(getAccumValue(obligation, type, chargeValue))
                                .build());
                    }

                    // Placeholder with value zero and no obligation, type, date or uuid set.
                    return Flux.just(FinanceCharge.builder()
                            .value(BigDecimal.ZERO)
                            .build());
                });
    }

    /**
     * The run's amortization is the discount value, less the part not yet amortized, less what is
     * already accrued. The part not yet amortized is value minus the present value from
     * calculateVPWithoutRound for the days left. Days left are the days from creation to net due
     * date in the obligation's base, minus totalDays.
     */
    private BigDecimal calculateAmortizationCharge(final int totalDays, final Obligation obligation,
                                                   final BigDecimal value, final BigDecimal rate) {

        final Integer totalDaysToAmortize = calculateDays(obligation.getBase(),
                obligation.getCreatedAt(), obligation.getNetDueDate());

        return obligation.getDiscountValue()
                .subtract(value.subtract(
                        calculateVPWithoutRound(value, rate,
                                totalDaysToAmortize.doubleValue() - totalDays,
                                obligation.getBase())))
                .subtract(obligation.getAccruedAmortized());
    }

    /**
     * When the discount value has no fractional part, the charge is rounded half up to no
     * decimals. A discount of 1000 turns a charge of 12.5 into 13, while a discount of 1000.50
     * leaves 12.5 as it is.
     */
    private BigDecimal roundedAmortization(final CalculationInfo calculationInfo, final BigDecimal chargeValue) {
        if (calculationInfo.getObligation().getDiscountValue().remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO)
                == 0) {
            return chargeValue.setScale(0, RoundingMode.HALF_UP);
        }
        return chargeValue;
    }

    /**
     * Returns the base amount, rate and start date for the type, wrapped in a Mono for the zip
     * above. A type not handled here gets zero amount, zero rate and today's date.
     */
    private Mono<Tuple3<BigDecimal, BigDecimal, LocalDate>> getValues(final Obligation obligation,
                                                                      final FinanceChargeType type,
                                                                      final BigDecimal factoringRate) {
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal rate = BigDecimal.ZERO;
        LocalDate startDate = LocalDate.now();
        if (type == FinanceChargeType.DISCOUNT_AMORTIZATION) {
            // Amortization works on disbursement plus discount, at the discount rate, counting
            // from creation.
            value = obligation.getDisbursementValue().add(obligation.getDiscountValue());
            rate = obligation.getDiscountRate();
            startDate = obligation.getCreatedAt();
        }
        if (type == FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION) {
            value = obligation.getNetPrincipalBalance().add(obligation.getRemunerativeBalance());
            // The remunerative rate is capped at the factoring rate: fixed 2.0 against factoring
            // 1.8 gives 1.8, while fixed 1.5 keeps 1.5.
            rate = obligation.getFixedRemunerativeRate().compareTo(factoringRate) > 0
                    ? factoringRate
                    : obligation.getFixedRemunerativeRate();
            startDate = obligation.getNetDueDate();
        }
        if (type == FinanceChargeType.MORATORIUM_INTEREST_CAUSATION) {
            // Moratorium uses the net principal at the factoring rate, counting from the total due
            // date.
            value = obligation.getNetPrincipalBalance();
            rate = factoringRate;
            startDate = obligation.getTotalDueDate();
        }
        return Mono.just(Tuples.of(value, rate, startDate));
    }

    // In a 360-day base the 31st of a month adds no day
    private Integer daysNumber360(final LocalDate processDate) {
        // Example: the 31st of January gives 0, and the 30th of April gives 1.
        if (processDate.lengthOfMonth() == FINAL_DAY_MONTH
                && processDate.getDayOfMonth() == FINAL_DAY_MONTH) {
            return ZERO;
        }
        return ONE;
    }

    /**
     * The new accumulated value is the obligation's accrued total for the type plus this charge.
     * Amortization adds to accrued amortized, remunerative to accrued remunerative, and any other
     * type to accrued moratorium.
     */
    private BigDecimal getAccumValue(Obligation obligation, FinanceChargeType type, BigDecimal chargeValue) {
        if (type.equals(FinanceChargeType.DISCOUNT_AMORTIZATION)) {
            return obligation.getAccruedAmortized().add(chargeValue);
        } else {
            return type.equals(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION) ?
                    obligation.getAccruedRemunerative().add(chargeValue) :
                    obligation.getAccruedMoratorium().add(chargeValue);
        }
    }
}
