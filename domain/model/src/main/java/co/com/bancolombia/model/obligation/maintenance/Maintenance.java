/*
 * Describes one maintenance as a type string, a value string and a SpecialMaintenanceInfo object,
 * with a Lombok builder, constructors and accessors.
 */
package co.com.bancolombia.model.obligation.maintenance;

import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Maintenance {

    private String type;
    private String value;
    private SpecialMaintenanceInfo specialMaintenanceInfo;
}
