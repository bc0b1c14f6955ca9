/*
 * Counts the days between two dates under a day-count base by delegating to BasicCalculus.
 */
package co.com.bancolombia.usecase.common.calculatedays;

import co.com.bancolombia.usecase.common.FinancialConstants;
import co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus;

import java.time.LocalDate;

public class CalculateDays {

  private CalculateDays() {}

  public static Integer calculateDays(Integer base, LocalDate firstDate, LocalDate lastDate) {
    // Only a base equal to 360 selects 360-day counting. Any other value, not just 365, falls back
    // to 365-day counting, and a null base throws NullPointerException.
    return base.equals(FinancialConstants.BASE_360)
      ? BasicCalculus.daysNumberInBase360(firstDate, lastDate)
      : BasicCalculus.daysNumberInBase365(firstDate, lastDate);
  }
}
