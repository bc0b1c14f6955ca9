/*
 * Declares the rate, value, date and flag columns of an obligation detail row on top of the fields
 * inherited from ObligationDetailBaseData. Lombok generates the getters and setters that the
 * mapper relies on.
 */
package co.com.bancolombia.postgres.obligation.detail;

import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.relational.core.mapping.Column;

@Getter
@Setter
@MappedSuperclass
@AllArgsConstructor
@NoArgsConstructor
public class ObligationDetailResumeData extends ObligationDetailBaseData {

  private BigDecimal remunerativeRate;
  private String remunerativeRateType;
  private BigDecimal refundRate;
  private String refundRateType;
  /**
   * Stored in the column isrefundavailable while code elsewhere uses the property name, so only
   * this annotation ties the two together.
   */
  @Column("isrefundavailable")
  private Boolean isRefundAvailable;
  private BigDecimal discountRate;
  private LocalDate issuanceDate;
  private BigDecimal invoiceValue;
  private BigDecimal accruedRemunerative;
  private BigDecimal accruedMoratorium;
  private BigDecimal providerRate;
  private Long productModalityId;
  private BigDecimal gmfValue;
  private BigDecimal prepaymentRate;
  private LocalDateTime lastUpdate;
  private BigDecimal accountPayable;
  private Boolean vpdActive;
  /**
   * Stored in the column vpd_refund_value while the property stays valueWhitVpd.
   */
  @Column("vpd_refund_value")
  private BigDecimal valueWhitVpd;
}
