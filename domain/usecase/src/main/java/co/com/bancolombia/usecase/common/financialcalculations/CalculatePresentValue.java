/*
 * Discounts a future value to the present as FV / (1 + rate/100)^(time/base), with the result
 * rounded to two decimals. The rate is a percentage.
 */
package co.com.bancolombia.usecase.common.financialcalculations;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalculatePresentValue {

  private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
  private static final Integer ROUNDED_SCALE_VALUE = 2;
  private static final Integer ROUNDED_SCALE_RATE = 6;

  private CalculatePresentValue() {}

  public static BigDecimal calculateVP(BigDecimal futureValue, BigDecimal rate, Double time, Integer base) {
    // time / base is floating-point division, and the power is computed in double before the value
    // is converted back to BigDecimal.
    return futureValue.divide(BigDecimal.valueOf(Math.pow(BigDecimal.ONE.add(calculateDecimalRate(rate))
      .doubleValue(), time / base)), MathContext.DECIMAL64).setScale(ROUNDED_SCALE_VALUE, RoundingMode.HALF_UP);
  }

  private static BigDecimal calculateDecimalRate(BigDecimal rate) {
    // Dividing by 100 always terminates, so no MathContext is needed. The decimal rate is then
    // rounded to six places; for example, 12.3456789 becomes 0.123457.
    return rate.divide(ONE_HUNDRED).setScale(ROUNDED_SCALE_RATE, RoundingMode.HALF_UP);
  }
}
