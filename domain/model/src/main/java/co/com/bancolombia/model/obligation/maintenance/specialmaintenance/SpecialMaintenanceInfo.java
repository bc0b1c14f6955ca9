/*
 * Flat per-obligation set of maintenance amounts: the same three balances as SpecialMaintenance
 * plus reimbursement, without the maintenance, client or instruction ids.
 */
package co.com.bancolombia.model.obligation.maintenance.specialmaintenance;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class SpecialMaintenanceInfo {
    private Long obligationId;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeInterest;
    private BigDecimal moratoriumBalance;
    private BigDecimal reimbursement;
}
