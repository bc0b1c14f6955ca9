/*
 * Carries one finance charge record as a mutable Lombok bean whose generated equals and hashCode
 * cover every field.
 */
package co.com.bancolombia.model.financecharge.completedata;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * toBuilder starts a builder from an existing instance, so callers can derive a changed copy
 * without mutating the original.
 */
@Builder(toBuilder = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FinanceChargeComplete {

    private Long id;
    private Long obligationId;
    private Long financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    private String uuid;
    private BigDecimal accumulated;
}
