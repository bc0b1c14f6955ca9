/*
 * Finance charge control record tying a rate, value, principal balance and day count to an
 * obligation; Lombok generates accessors, equality and a builder.
 */
package co.com.bancolombia.model.financecharge;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class ControlFinanceCharge {
    private final Long id;
    private final Long obligationId;
    private final Integer financeChargeTypeId;
    private final LocalDateTime createdAt;
    private final BigDecimal rate;
    private final BigDecimal value;
    private final BigDecimal principalBalance;
    private final Integer daysNumber;
    private final String processType;
    private final String uuid;
    private final String documentNumber;
    private final String obligationNumber;

}
