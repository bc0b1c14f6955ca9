/*
 * Holds two ObligationMaintenance snapshots, one before and one after a change; Lombok generates
 * both constructors, the accessors and a builder.
 */
package co.com.bancolombia.model.obligation.maintenance;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BeforeAndAfterObligation {
    private ObligationMaintenance before;
    private ObligationMaintenance after;
}
