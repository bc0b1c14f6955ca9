/*
 * Static helpers for interest and day counts. Compound growth and discounting divide the percent
 * rate by 100 to seven decimals and raise it through double Math.pow; linear interest is built
 * from a twelfth-power rate conversion; 30/360 or actual day counts feed the exponents and
 * multipliers.
 */
package co.com.bancolombia.usecase.financecharge.calculate.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

public class BasicCalculus {

    private static final Integer FINAL_DAY_MONTH = 31;
    private static final Integer FINAL_DAY_BASE_360 = 30;
    private static final Integer ROUNDED_SCALE = 2;
    private static final Integer ROUNDED_SCALE_RATE = 7;
    private static final Integer ROUNDED_SCALA_RATE_POW_LINEAR = 4;
    private static final Integer ROUNDED_SCALA_RATE_LINEAR = 6;
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
    private static final double ONE_HUNDRED_DOUBLE = 100.0;
    private static final double TWELVE_DOUBLE = 12.0;
    private static final double ONE_DOUBLE = 1.0;

    private BasicCalculus() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns only the growth: 1000 at 12 over 30 days on base 360 gives 1000*1.12^(1/12) - 1000 ≈
     * 9.49, and zero days gives 0.00.
     */
    public static BigDecimal calculateInterestVF(BigDecimal value, BigDecimal rate, long daysNumber, Integer base) {
        var powBase = BigDecimal.ONE
                .add(rate.divide(ONE_HUNDRED,ROUNDED_SCALE_RATE, RoundingMode.HALF_UP))
                .doubleValue();
        var powExponent = (double)daysNumber / base.doubleValue();
        return value
                .multiply(BigDecimal.valueOf(Math.pow(powBase, powExponent)))
                .subtract(value)
                .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
    }
    /**
     * Returns the discounted amount itself, divided at 16 significant digits before rounding to
     * cents.
     */
    public static BigDecimal calculateInterestVA(BigDecimal value, BigDecimal rate, long daysNumber, Integer base) {
        var powBase = BigDecimal.ONE
                .add(rate.divide(ONE_HUNDRED,ROUNDED_SCALE_RATE, RoundingMode.HALF_UP))
                .doubleValue();
        var powExponent = (double)daysNumber / base.doubleValue();
        return value
                .divide(BigDecimal.valueOf(Math.pow(powBase, powExponent)), MathContext.DECIMAL64)
                .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
    }

    /**
     * Same discount as above, but with a fractional time and no final rounding.
     */
    public static BigDecimal calculateVPWithoutRound(BigDecimal futureValue, BigDecimal rate, Double time, Integer base) {
        var powBase = BigDecimal.ONE
                .add(rate.divide(ONE_HUNDRED,ROUNDED_SCALE_RATE, RoundingMode.HALF_UP))
                .doubleValue();
        return futureValue
                .divide(BigDecimal.valueOf(Math.pow(powBase, time.doubleValue() / base)), MathContext.DECIMAL64);
    }

    /**
     * With rateEA 12, 0.113866 rounds to 0.1139 and dividing by 360 rounds to 0.000316, so 1000
     * over 30 days gives 9.48.
     */
    public static BigDecimal calculateInterestLinear(BigDecimal valueCapital, BigDecimal rateEA,
                                                     long daysNumber, Integer base) {
        var rateNM = BigDecimal.valueOf(convertToEffectiveMonthlyRate(rateEA.doubleValue()))
                .setScale(ROUNDED_SCALA_RATE_POW_LINEAR, RoundingMode.HALF_UP).doubleValue();
        var rateND = BigDecimal.valueOf(rateNM/base)
                .setScale(ROUNDED_SCALA_RATE_LINEAR, RoundingMode.HALF_UP).doubleValue();
        return BigDecimal.valueOf(valueCapital.doubleValue() * rateND * daysNumber)
                .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
    }

    /**
     * Returns a fraction, not a percentage: ((1 + r/100)^(1/12) - 1) * 12, which is about 0.113866
     * for 12.
     */
    private static double convertToEffectiveMonthlyRate(double annualEffectiveRate) {

        double base = ONE_DOUBLE + annualEffectiveRate / ONE_HUNDRED_DOUBLE;
        double exponente = ONE_DOUBLE / TWELVE_DOUBLE;

        return (Math.pow(base, exponente) - ONE_DOUBLE) * TWELVE_DOUBLE;
    }

    /**
     * Day 31 counts as 30, but February end days are left as they are, so Jan 31 to Mar 1 gives 60
     * + 1 - 30 = 31. A reversed range gives a negative count, and a result beyond int range throws
     * ArithmeticException.
     */
    public static Integer daysNumberInBase360(LocalDate init, LocalDate end) {
        if (init.getDayOfMonth() == FINAL_DAY_MONTH) init = init.withDayOfMonth(FINAL_DAY_BASE_360);
        if (end.getDayOfMonth() == FINAL_DAY_MONTH) end = end.withDayOfMonth(FINAL_DAY_BASE_360);
        var months = ChronoUnit.MONTHS.between(YearMonth.from(init), YearMonth.from(end));
        var daysSigned = end.getDayOfMonth() - init.getDayOfMonth();
        var totalDays = ((long) FINAL_DAY_BASE_360 * months) + daysSigned;
        return Math.toIntExact(totalDays);
    }

    /**
     * Counts days excluding init, so consecutive dates give 1; the long result is cast to int.
     */
    public static Integer daysNumberInBase365(LocalDate init, LocalDate end) {
        return (int) ChronoUnit.DAYS.between(init, end);
    }

}
