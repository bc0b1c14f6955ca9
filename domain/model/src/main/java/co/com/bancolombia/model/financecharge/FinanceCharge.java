/*
 * Holds one finance charge on an obligation: type, rate, value, principal balance, day count,
 * process type, uuid and accumulated value. With only @Builder and @Data, instances come from the
 * builder.
 */
package co.com.bancolombia.model.financecharge;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Builder(toBuilder = true)
@Data
public class FinanceCharge {
    private Long id;
    private Long obligationId;
    private Integer financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    private String uuid;
    private BigDecimal accumValue;
}
