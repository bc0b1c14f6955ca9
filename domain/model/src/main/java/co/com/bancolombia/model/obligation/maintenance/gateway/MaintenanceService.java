/*
 * Reactive gateway port for maintenance data; implementations live outside the domain model.
 * Single results come back as Mono and multi-item results as Flux, so nothing runs until a caller
 * subscribes. Maintenance ids key every operation, and the history methods read and write
 * before/after snapshots of obligations for a maintenance.
 */
package co.com.bancolombia.model.obligation.maintenance.gateway;

import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenanceHistory;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceDetail;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface MaintenanceService {

    Mono<ViewMaintenanceDetail> getMaintenance(Long id);

    /**
     * Same lookup as getMaintenance, with the detail restricted to the requested page number and
     * page size.
     */
    Mono<ViewMaintenanceDetail> getMaintenanceWithPagination(Long id, Integer pageNumber, Integer pageSize);

    /**
     * Streams before/after snapshots for the given maintenance, limited to the obligations in the
     * list.
     */
    Flux<BeforeAndAfterObligation> getMaintenanceHistory(Long maintenanceId, List<Long> obligationIdList);

    Flux<SpecialMaintenanceDetail> getSpecialMaintenance(Long maintenanceId);

    /**
     * Persists the snapshots under the maintenance id and emits all resulting records as one list
     * rather than as a stream.
     */
    Mono<List<ObligationMaintenance>> saveMaintenanceHistory(List<BeforeAndAfterObligation> beforeAndAfterObligation,
                                                             Long maintenanceId);

    /**
     * Emits one aggregated history result for the whole maintenance.
     */
    Mono<ObligationMaintenanceHistory> totalMaintenanceHistory(Long maintenanceId);
}
