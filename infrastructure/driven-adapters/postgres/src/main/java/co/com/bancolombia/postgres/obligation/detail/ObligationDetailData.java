/*
 * Maps one row of tbl_obligation_historical_report, adding dates, state, product and monetary
 * balances to the fields inherited from ObligationDetailResumeData.
 */
package co.com.bancolombia.postgres.obligation.detail;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.relational.core.mapping.Table;

/**
 * callSuper makes equals and hashCode also compare inherited fields, so rows differing only in an
 * inherited column are unequal.
 */
@EqualsAndHashCode(callSuper = true)
@Table("tbl_obligation_historical_report")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ObligationDetailData extends ObligationDetailResumeData{
    /**
     * Amounts use BigDecimal so sums of balances keep exact decimal values without binary
     * rounding.
     */
    private BigDecimal valueUsuryRate;
    private LocalDate createdAtObligation;
    private LocalDate totalDueDate;
    private LocalDate netDueDate;
    private LocalDate dateLastPayment;
    private Integer ageObligation;
    /**
     * The repository's expiration check matches this column against the literal EXPIRED.
     */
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
