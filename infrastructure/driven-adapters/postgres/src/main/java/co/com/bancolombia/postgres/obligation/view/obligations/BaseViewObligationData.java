/*
 * Extends the detail base with balance, VPD value, client and provider columns for the full
 * obligation view rows; equals and hashCode include the parent's fields through callSuper.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@MappedSuperclass
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BaseViewObligationData extends BaseDetailViewObligationData{
    private BigDecimal initialCapital;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal receivablesBalance;
    private BigDecimal accruedAmortized;
    private BigDecimal vpdRate;
    private BigDecimal vpdValue;
    //Client
    private Long productId;
    private LocalDate consultationDate;
    private Long clientId;
    private String documentNumber;
    private String fullName;
    private String shortName;
    //Provider
    private Long providerId;
    private String nitProvider;
    private String nameProvider;
    private String shortNameProvider;
}
