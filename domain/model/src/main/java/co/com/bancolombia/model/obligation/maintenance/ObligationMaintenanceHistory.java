/*
 * Wraps a single total principal balance figure for maintenance history.
 */
package co.com.bancolombia.model.obligation.maintenance;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ObligationMaintenanceHistory {
    private BigDecimal totalPrincipeBalance;
}
