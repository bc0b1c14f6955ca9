/*
 * Holds an obligation with its due dates, rates, invoice and disbursement values, the running
 * principal, remunerative and moratorium balances and accruals, state, and VPD refund settings.
 * Fields of AbstractObligationBase are part of the builder, equals and hashCode.
 * getNetPrincipalBalance derives the balance net of the VPD refund. copy duplicates the instance
 * through toBuilder.
 */
package co.com.bancolombia.model.obligation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Obligation extends AbstractObligationBase {
    private Long clientId;
    private LocalDate createdAt;
    private LocalDate invoiceDueDate;
    private LocalDate totalDueDate;
    private LocalDate netDueDate;
    private Integer base;
    private BigDecimal discountRate;
    private BigDecimal fixedRemunerativeRate;
    private BigDecimal invoiceValue;
    private BigDecimal taxValue;
    private BigDecimal transferValue;
    private Long businessRelationshipId;
    private BigDecimal prepaymentRate;
    private BigDecimal providerRate;
    private LocalDateTime updatedAt;
    private String invoiceNumber;
    private BigDecimal remunerativeRate;
    private BigDecimal disbursementValue;
    private BigDecimal discountValue;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal accruedAmortized;
    private BigDecimal accruedRemunerative;
    private ObligationStatus state;
    private BigDecimal accruedMoratorium;
    private Long homologationConsecutive;
    private Boolean vpdActive;
    private Double vpdRefundRate;
    private BigDecimal vpdRefundValue;
    private String vpdRefundDisplay;
    private Long invoiceId;
    private Integer applicationOrder;
    private Integer productModalitySequence;
    private BigDecimal payableBalance;

    /* Saldo de capital descontando el valor presente diario (VPD) a devolver cuando esta activo */
    public BigDecimal getNetPrincipalBalance() {
        // Example: principal 1000, vpdRefundValue 30 and vpdActive TRUE give 970. When vpdActive
        // is null or FALSE, or the refund is null, the result is 1000. A null principal is
        // returned as null.
        if (Boolean.TRUE.equals(vpdActive) && principalBalance != null && vpdRefundValue != null) {
            return principalBalance.subtract(vpdRefundValue);
        }
        return principalBalance;
    }

    /**
     * Builds a new instance with every field, including inherited ones. Referenced objects are
     * shared, which is harmless for the immutable BigDecimal, date and String values held here.
     */
    public Obligation copy() {
        return this.toBuilder().build();
    }
}
