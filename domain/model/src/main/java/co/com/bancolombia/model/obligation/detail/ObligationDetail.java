/*
 * Extends the obligation summary with full detail: creation, due, transfer and disbursement dates,
 * age, state, usury rate, disbursed and discount values, and the principal, remunerative,
 * moratorium and receivables balances. equals and hashCode include the parent fields.
 */
package co.com.bancolombia.model.obligation.detail;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ObligationDetail extends ObligationDetailResume {
    private BigDecimal valueUsuryRate;
    /**
     * createdAtObligation and creationDate are separate fields; nothing here keeps them equal.
     */
    private LocalDate createdAtObligation;
    private LocalDate totalDueDate;
    private LocalDate netDueDate;
    private LocalDate dateLastPayment;
    private Integer ageObligation;
    private String obligationState;
    private BigDecimal disbursementValue;
    private BigDecimal discountValue;
    private BigDecimal accruedAmortized;
    private BigDecimal rftValue;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal receivablesBalance;
    private LocalDate creationDate;
    private Integer idProduct;
    private BigDecimal earlyPaymentDiscount;
    private LocalDate transferDate;
    private LocalDate disbursementDate;
}
