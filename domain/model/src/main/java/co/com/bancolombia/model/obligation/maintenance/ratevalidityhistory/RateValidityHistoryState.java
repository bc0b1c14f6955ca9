/*
 * Approval states of a rate validity history entry.
 */
package co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory;

public enum RateValidityHistoryState {
    APPROVED,
    PENDING_APPROVED
}
