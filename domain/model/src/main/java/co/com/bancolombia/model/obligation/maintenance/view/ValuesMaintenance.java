/*
 * Plain data holder pairing a maintenance type id with its string value, with Lombok-generated
 * accessors, equality, builder and constructors.
 */
package co.com.bancolombia.model.obligation.maintenance.view;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class ValuesMaintenance {
    private Integer idMaintenanceType;
    private String value;
}
