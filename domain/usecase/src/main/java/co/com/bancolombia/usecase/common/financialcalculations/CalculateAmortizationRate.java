/*
 * Derives a percentage rate from a present value, a future value and a term in days:
 * ((FV/PV)^(base/days) − 1) × 100. Rounding happens at several fixed scales along the way, and the
 * power step runs in double precision.
 */
package co.com.bancolombia.usecase.common.financialcalculations;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalculateAmortizationRate {

  private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
  private static final Integer ROUNDED_SCALE_DECIMAL_RATE = 7;
  private static final Integer ROUNDED_SCALE_TIME_BASE = 9;
  private static final Integer ROUNDED_SCALE_PERCENT_RATE = 4;
  private static final Integer ROUNDED_DIVIDE_VALUES = 10;

  private CalculateAmortizationRate() {}

  /**
   * For FV 110, PV 100 and 180 days on base 360, the time base is 0.5 and the exponent is 2. The
   * ratio 1.1 squared gives 0.21, so the result is 21.0000.
   */
  public static BigDecimal calculatePercentAmortizationRate(BigDecimal futureValue, BigDecimal presentValue,
                                                            Double timeInDays, Integer daysBase) {
    return calculateDecimalAmortizationRate(futureValue, presentValue, timeInDays, daysBase)
      .multiply(ONE_HUNDRED).setScale(ROUNDED_SCALE_PERCENT_RATE, RoundingMode.HALF_UP);
  }

  private static BigDecimal calculateDecimalAmortizationRate(BigDecimal futureValue, BigDecimal presentValue,
                                                             Double timeInDays, Integer daysBase) {
    // The exponent is the reciprocal of the time base. A timeInDays of zero, or one small enough
    // to round the time base to zero, makes this divide throw ArithmeticException.
    return BigDecimal.valueOf(Math.pow(differenceBetweenFuturePresentValue(futureValue, presentValue).doubleValue(),
        BigDecimal.ONE.divide(calculateTimeBase(timeInDays, daysBase), MathContext.DECIMAL64).doubleValue()))
      .subtract(BigDecimal.ONE).setScale(ROUNDED_SCALE_DECIMAL_RATE, RoundingMode.HALF_UP);
  }

  private static BigDecimal differenceBetweenFuturePresentValue(BigDecimal futureValue, BigDecimal presentValue) {
    // A zero present value throws ArithmeticException. The ratio is kept to ten decimals before it
    // is converted to double.
    return futureValue.divide(presentValue, MathContext.DECIMAL64).setScale(ROUNDED_DIVIDE_VALUES, RoundingMode.HALF_UP);
  }

  private static BigDecimal calculateTimeBase(Double timeInDays, Integer daysBase) {
    // Double divided by Integer is floating-point division; for example, 90 days on base 360 gives
    // 0.250000000.
    return BigDecimal.valueOf(timeInDays / daysBase)
      .setScale(ROUNDED_SCALE_TIME_BASE, RoundingMode.HALF_UP);
  }
}
