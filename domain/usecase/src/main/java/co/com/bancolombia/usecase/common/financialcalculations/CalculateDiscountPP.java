/*
 * Computes a prepayment discount: the invoice value minus its present value, discounted at the
 * invoice rate over the days from the calculation date to the net due date, rounded to two
 * decimals.
 */
package co.com.bancolombia.usecase.common.financialcalculations;

import co.com.bancolombia.model.common.financialcalculations.CalculationPrepaymentDiscountInfo;
import co.com.bancolombia.usecase.common.ScaleUtil;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CalculateDiscountPP {

  private CalculateDiscountPP() {}

  /**
   * For an invoice of 1000 at a rate of 10 over 365 days on base 365, the present value is
   * 1000/1.1 = 909.09. The discount is therefore 90.91.
   */
  public static BigDecimal calculatePrepaymentDiscount(CalculationPrepaymentDiscountInfo prepaymentDiscountInfo) {
    return ScaleUtil.roundedDecimals(prepaymentDiscountInfo.getInvoiceValue()
      .subtract(getPresentValue(prepaymentDiscountInfo)));
  }

  private static BigDecimal getPresentValue(CalculationPrepaymentDiscountInfo prepaymentDiscountInfo) {
    // The same baseDays value drives both the day count and the exponent denominator in the
    // present-value formula.
    return CalculatePresentValue.calculateVP(prepaymentDiscountInfo.getInvoiceValue(),
      prepaymentDiscountInfo.getRate(), getDays(prepaymentDiscountInfo.getBaseDays(),
        prepaymentDiscountInfo.getCalculationToDate(), prepaymentDiscountInfo.getNetDueDate()).doubleValue(),
      prepaymentDiscountInfo.getBaseDays());
  }

  private static Integer getDays(Integer base, LocalDate calculationToDate, LocalDate netDueDate) {
    return CalculateDays.calculateDays(base, calculationToDate, netDueDate);
  }
}
