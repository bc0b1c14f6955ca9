/*
 * Day-count bases that CalculateDays compares against to choose between 360-day and 365-day
 * counting.
 */
package co.com.bancolombia.usecase.common;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FinancialConstants {

  public static final Integer BASE_360 = 360;
  public static final Integer BASE_365 = 365;

}
