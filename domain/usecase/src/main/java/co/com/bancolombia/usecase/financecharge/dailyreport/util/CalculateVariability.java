/*
 * Computes percentage variations for the daily finance-charge report as BigDecimal values. Each
 * method guards against a zero divisor by returning zero. Each divides at scale 4 with HALF_UP
 * rounding before multiplying by 100, so results are percentages with two meaningful decimal
 * places.
 */
package co.com.bancolombia.usecase.financecharge.dailyreport.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class CalculateVariability {

  private CalculateVariability() {
    throw new IllegalStateException("Utility class");
  }

  private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
  private static final Integer SCALE = 4;

  /**
   * Percent change of the current total over the last total. For example, current 150 and last 120
   * gives 30/120 = 0.2500, times 100 = 25.0000.
   */
  public static BigDecimal variabilityAccumulatedTotalValue(
      BigDecimal currentTotalValue, BigDecimal lastTotalValue) {
    return lastTotalValue.compareTo(BigDecimal.ZERO) != 0
        ? currentTotalValue
            .subtract(lastTotalValue)
            .divide(lastTotalValue, SCALE, RoundingMode.HALF_UP)
            .multiply(HUNDRED)
        : BigDecimal.ZERO;
  }

  /**
   * Negated share of the daily amount within pending plus daily. For example, daily 25 and pending
   * 75 gives 25/100 = 0.2500, times 100 = 25.0000, negated to -25.0000. Zero is returned when the
   * sum is zero.
   */
  public static BigDecimal variabilityPendingValue(
      BigDecimal pendingDisbursementCumulativeValue, BigDecimal dailyDisbursementOrObligation) {
    return !Objects.equals(dailyDisbursementOrObligation, BigDecimal.ZERO)
            && pendingDisbursementCumulativeValue
                    .add(dailyDisbursementOrObligation)
                    .compareTo(BigDecimal.ZERO)
                != 0
        ? dailyDisbursementOrObligation
            .divide(
                pendingDisbursementCumulativeValue.add(dailyDisbursementOrObligation),
                SCALE,
                RoundingMode.HALF_UP)
            .multiply(HUNDRED)
            .multiply(BigDecimal.valueOf(-1))
        : BigDecimal.ZERO;
  }

  /**
   * Percent change from the previous daily amount to today's. For example, daily 90 and previous
   * 120 gives -30/120 = -0.2500, which becomes -25.0000. Zero is returned when either amount is
   * zero.
   */
  public static BigDecimal variabilityDailyValue(
      BigDecimal previousDailyDisbursementOrObligation,
      BigDecimal dailyDisbursementOrObligation) {

    return dailyDisbursementOrObligation.compareTo(BigDecimal.ZERO) != 0
        && previousDailyDisbursementOrObligation.compareTo(BigDecimal.ZERO) != 0
            ? dailyDisbursementOrObligation
                .subtract(previousDailyDisbursementOrObligation)
                .divide(previousDailyDisbursementOrObligation, SCALE, RoundingMode.HALF_UP)
                .multiply(HUNDRED)
            : BigDecimal.ZERO;
  }
}
