/*
 * Summary of one obligation at a cutoff date, keyed by document number: principal balance and
 * accrued remunerative, moratorium and receivable amounts, with Lombok accessors and builder.
 */
package co.com.bancolombia.model.obligation;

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
public class ViewObligationResume {
    private String documentNumber;
    private LocalDate cutoffDate;
    private BigDecimal principalBalance;
    private BigDecimal accruedRemunerative;
    private BigDecimal accruedMoratorium;
    private BigDecimal accruedReceivable;
}
