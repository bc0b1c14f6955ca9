/*
 * Immutable result pairing the maintained obligation's id with the id of the new obligation;
 * instances come only from the static factory.
 */
package co.com.bancolombia.model.obligation.maintenance;

import lombok.Getter;

public class ApplyMaintenanceResponse {
    @Getter
    private final Long obligationId;
    @Getter
    private final Long newObligationId;

    private ApplyMaintenanceResponse(Long obligationId, Long newObligationId){
        this.obligationId = obligationId;
        this.newObligationId = newObligationId;
    }

    /**
     * Passes both ids straight through unchecked, so either may be null.
     */
    public static ApplyMaintenanceResponse getInstances(Long obligationId, Long newObligationId){
        return new ApplyMaintenanceResponse(obligationId, newObligationId);
    }

}
