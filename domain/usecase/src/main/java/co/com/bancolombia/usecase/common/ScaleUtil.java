/*
 * Rounds amounts to two decimals with HALF_UP; for example, 10.005 becomes 10.01 and 10.004
 * becomes 10.00.
 */
package co.com.bancolombia.usecase.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ScaleUtil {

  private static final Integer ROUNDED_SCALE = 2;

  private ScaleUtil() {}

  public static BigDecimal roundedDecimals(BigDecimal bigDecimal) {
    return bigDecimal.setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
  }
}
