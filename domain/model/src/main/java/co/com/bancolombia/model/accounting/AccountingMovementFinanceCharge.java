/*
 * Describes a finance-charge accounting movement for one obligation, scenario and charge type,
 * which Lombok lets callers build, copy and modify.
 */
package co.com.bancolombia.model.accounting;

import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.obligation.Obligation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountingMovementFinanceCharge {
    private Long scenarioId;
    private BigDecimal value;
    private FinanceChargeType type;
    private LocalDate processEndDate;
    private Obligation obligation;

    private final static Integer ROUNDED_SCALE = 2;

    /**
     * Rounds on every read, not on write: the field keeps full precision and a null stays null.
     * For example, 10.005 is returned as 10.01 under HALF_UP.
     */
    public BigDecimal getValue() {
        return value != null ? value.setScale(ROUNDED_SCALE, RoundingMode.HALF_UP) : null;
    }
}
