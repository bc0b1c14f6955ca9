/*
 * Holds one maintenance with its id, date, the maintenance types applied, and page and size
 * values.
 */
package co.com.bancolombia.model.obligation.maintenance;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MaintenanceReport {
    private Long maintenanceId;
    private LocalDateTime maintenanceDate;
    private List<Maintenance> maintenanceTypes;
    private Integer page;
    private Integer size;
}
