/*
 * Holds a flat summary of one obligation's dates, rates and balances, with no logic of its own.
 * Lombok generates its accessors, equals, hashCode and toString. All fields are object types, so
 * any may be null.
 */
package co.com.bancolombia.model.obligation.viewoblitaioninfo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;

/**
 * Equality and hashing cover every field, so changing a field after using an instance as a hash
 * key breaks lookups.
 */
@Data
public class ViewObligationInfoResume {
    private Long obligationId;
    private String numbersObligation;
    private String obligationState;
    private LocalDate placementDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private BigDecimal remunerativeRate;
    private BigDecimal amortizationRate;
    private Boolean vpdActive;
    private BigDecimal initialCapital;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal receivablesBalance;
    private BigDecimal discountValue;
    private BigDecimal totalPay;
    private BigDecimal accruedAmortized;
    private BigDecimal vpdRate;
    private BigDecimal vpdValue;
    private BigDecimal moratoriumRate;
    private Integer base;
    private Long daysWithCost;
}
