/*
 * Adds a reimbursement amount to SpecialMaintenance; equals, hashCode and toString include the
 * inherited fields, and its builder sets fields of both levels.
 */
package co.com.bancolombia.model.obligation.maintenance.specialmaintenance;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class SpecialMaintenanceDetail extends SpecialMaintenance {
    private BigDecimal reimbursement;
}
