/*
 * Moves a maintenance's rate-validity-history rows between approval states. Only maintenances
 * whose code type is PVT002 touch the history; any other type passes through unchanged. approve
 * resolves the maintenance detail, rejects states outside PENDING_APPROVED, PROCESS_APPROVAL and
 * ERROR_APPROVAL, and marks the rows APPROVED by consecutive. rollback resets those rows to
 * PENDING_APPROVED and then re-emits the caller's error, so the failure still reaches whoever
 * subscribed.
 */
package co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
@Log
public class ApproveRateValidityHistoryUseCase {
    private final RateValidityHistoryService rateValidityHistoryService;
    private final MaintenanceService maintenanceService;
    private static final String APPROVED = "APPROVED";
    private static final String PENDING_APPROVED = "PENDING_APPROVED";
    private static final String ERROR_APPROVAL = "ERROR_APPROVAL";
    private static final String PROCESS_APPROVAL = "PROCESS_APPROVAL";

    /**
     * The update template carries only a state and the maintenance consecutive, and obligationsId
     * limits which obligations it covers. Any failure is rewrapped as a TechnicalException with
     * the same message. For non-PVT002 codes nothing is written and the detail is returned as is.
     */
    public Mono<ViewMaintenanceDetail> approveSave(ViewMaintenanceDetail viewMaintenanceDetail, List<Long> obligationsId) {
        return MaintenanceType.PVT002.toString().equals(viewMaintenanceDetail.getCodeType()) ?
                rateValidityHistoryService.update(RateValidityHistory.builder()
                        .state(APPROVED)
                        .consecutive(viewMaintenanceDetail.getMaintenanceConsecutive())
                        .build(), obligationsId)
                        .log("APPROVED -> " + viewMaintenanceDetail.getMaintenanceConsecutive())
                        .then(Mono.just(viewMaintenanceDetail))
                        .onErrorMap(e -> new TechnicalException(e.getMessage())):
                Mono.just(viewMaintenanceDetail);
    }

        /**
         * getState() is dereferenced directly, so the resolved detail must carry a state. An empty
         * result from getMaintenance also ends in the "no esta pendiente" error through
         * switchIfEmpty.
         */
        public Mono<ViewMaintenanceDetail> approve(Long maintenanceId,
                               List<Long> obligationsId,
                               ViewMaintenanceDetail detailMaintenance) {
        return getMaintenance(maintenanceId, detailMaintenance)
                .filter(viewMaintenanceDetail ->  viewMaintenanceDetail.getState().equals(PENDING_APPROVED) ||
                        viewMaintenanceDetail.getState().equals(PROCESS_APPROVAL)
                        || viewMaintenanceDetail.getState().equals(ERROR_APPROVAL)
                )
                .switchIfEmpty(Mono.error(new TechnicalException("Mantenimiento no esta pendiente de aprobación")))
                .flatMap(res -> approveSave(res, obligationsId));
    }

        /**
         * When a detail is supplied, maintenanceId is ignored. Only a null detail triggers a fetch
         * from maintenanceService.
         */
        public Mono<ViewMaintenanceDetail> getMaintenance(Long maintenanceId, ViewMaintenanceDetail detailMaintenance) {
        return detailMaintenance == null? maintenanceService.getMaintenance(maintenanceId) : Mono.just(detailMaintenance);
    }

        /**
         * Never emits a value: after the reset, then() replaces completion with the given error.
         * If the reset itself fails, that failure reaches the subscriber instead of the original
         * error. The log category includes the maintenance id.
         */
        public Mono<BeforeAndAfterObligation> rollback(Long maintenanceId,
                                       Throwable error,
                                       List<Long> obligationsId,
                                       ViewMaintenanceDetail detailMaintenance ) {
        return getMaintenance(maintenanceId, detailMaintenance)
                .flatMap(maintenanceDetail -> MaintenanceType.PVT002.toString().equals(maintenanceDetail.getCodeType()) ?
                        rateValidityHistoryService.update(RateValidityHistory.builder()
                        .state(PENDING_APPROVED)
                        .consecutive(maintenanceDetail.getMaintenanceConsecutive())
                        .build(), obligationsId) : Mono.just(maintenanceDetail)
                )
                .log("PENDING_APPROVED M -> " + maintenanceId)
                .then(Mono.error(error));
    }
}
