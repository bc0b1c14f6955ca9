/*
 * Mutable Lombok bean for one entry of a massive maintenance, with getters, setters,
 * equals/hashCode, both constructors and a builder that subclasses can extend and toBuilder
 * copies.
 */
package co.com.bancolombia.model.obligation.maintenance.massive;

import co.com.bancolombia.model.obligation.maintenance.Maintenance;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class MassiveMaintenance {

    List<Maintenance> maintenanceDetails;
    private Long id;
    private Long obligationId;
    private Long maintenanceId;
    private String invoiceNumber;
    private String description;
    /**
     * A Boolean wrapper, so null (not yet validated) stays distinct from false.
     */
    private Boolean isValid;
    private String maintenanceConsecutive;
    private Long index;
    
}
