/*
 * Extends the obligation report view with debit, source, receivable total, final total and
 * prepayment discount fields, and derives a total debt from balances inherited from the
 * obligation.
 */
package co.com.bancolombia.model.obligation;

import java.math.BigDecimal;
import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ViewObligationsForInstructionApp extends ViewObligationReport {
    private String automaticDebitMarket;
    private String source;
    private String vpdActiveString;
    private BigDecimal receivablesBalanceTotal;
    private BigDecimal finalTotal;
    private String documentNumberPayerDigit;
    private BigDecimal prepaymentDiscountValue;
    private BigDecimal principalBalanceMinusPrepaymentValue;

    /* Deuda total de la obligacion: capital neto, intereses remuneratorios y de mora */
    public BigDecimal getDebtTotal() {
        // Each missing balance counts as zero instead of failing, e.g. net principal 1000,
        // remunerative null and moratorium 25 give 1025.
        return Objects.requireNonNullElse(getNetPrincipalBalance(), BigDecimal.ZERO)
                .add(Objects.requireNonNullElse(getRemunerativeBalance(), BigDecimal.ZERO))
                .add(Objects.requireNonNullElse(getMoratoriumBalance(), BigDecimal.ZERO));
    }
}
