/*
 * Lombok holder of the values for a prepayment discount calculation: invoice value, rate with its
 * base days, net due date and calculation-to date, all nullable with no defaults.
 */
package co.com.bancolombia.model.common.financialcalculations;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class CalculationPrepaymentDiscountInfo {
    private BigDecimal invoiceValue;
    private BigDecimal rate;
    private Integer baseDays;
    private LocalDate netDueDate;
    private LocalDate calculationToDate;
}
