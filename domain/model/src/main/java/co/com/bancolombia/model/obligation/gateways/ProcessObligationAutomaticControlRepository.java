/*
 * Port for the control record that tracks automatic obligation processes. Records are found by
 * process name and date or by status. It creates records, updates the rate-process date or the
 * status, and reads the date held by a given record. Updates take the whole record, so callers
 * load or build it first.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface ProcessObligationAutomaticControlRepository {
    Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticDate(String process, LocalDate date);

    /**
     * STATUS is the enum nested in ProcessObligationAutomaticControl.
     */
    Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticStatus(String process, ProcessObligationAutomaticControl.STATUS status);

    Mono<ProcessObligationAutomaticControl> updateRateObligationProcessToday(ProcessObligationAutomaticControl processObligationAutomaticControl);

    Mono<ProcessObligationAutomaticControl> updateObligationProcessStatus(ProcessObligationAutomaticControl processObligationAutomaticControl);

    Mono<LocalDate> getDate(final ProcessObligationAutomaticControl controller);

    Mono<ProcessObligationAutomaticControl> create(ProcessObligationAutomaticControl processObligationAutomaticControl);
}
