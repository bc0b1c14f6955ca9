/*
 * Reads and writes the control records that track automatic obligation processes.
 * checkProcessStatus prefers a record that is still PROCESSING, then one for the given date.
 * Failing both, it builds an unsaved WAITING record. updateRateObligationProcessToday saves a
 * record and passes a ProcessLog built from the saved copy to ProcessService.
 * updateObligationProcessStatus changes a record's status by id.
 */
package co.com.bancolombia.usecase.process;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.model.obligation.gateways.ProcessObligationAutomaticControlRepository;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.model.process.gateway.ProcessService;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ProcessObligationAutomaticControlUseCase {
    private final ProcessObligationAutomaticControlRepository processObligationAutomaticControlRepository;
    private final ProcessService processService;

    /**
     * Fallback example: with no PROCESSING record and none for the date, the caller gets a WAITING
     * record with no id. Callers can use that missing id to tell that nothing is stored yet.
     */
    public Mono<ProcessObligationAutomaticControl> checkProcessStatus(String processName, LocalDate date) {
        return processObligationAutomaticControlRepository.
                getProcessObligationAutomaticStatus(processName, ProcessObligationAutomaticControl.STATUS.PROCESSING)
                .switchIfEmpty(processObligationAutomaticControlRepository.getProcessObligationAutomaticDate(processName, date)
                        .defaultIfEmpty(ProcessObligationAutomaticControl.builder().processName(processName).processDate(date)
                                .processStatus(ProcessObligationAutomaticControl.STATUS.WAITING).build()));
    }

    /**
     * The id, name and date come from the saved record, but the uuid comes from the argument's
     * messageLog. The saved record must have a process date, because toString is called on it. The
     * saved record is emitted only after sendProcess completes. An empty save result means nothing
     * is sent.
     */
    public Mono<ProcessObligationAutomaticControl> updateRateObligationProcessToday(ProcessObligationAutomaticControl process) {
        return processObligationAutomaticControlRepository.updateRateObligationProcessToday(process)
                .flatMap(processObligationAutomaticControl -> processService.sendProcess(
                                ProcessLog.builder()
                                        .processId(processObligationAutomaticControl.getId())
                                        .processName(processObligationAutomaticControl.getProcessName())
                                        .toProcessDate(processObligationAutomaticControl.getProcessDate().toString())
                                        .uuid(process.getMessageLog())
                                        .build())
                        .thenReturn(processObligationAutomaticControl));
    }

    /**
     * Only the id and status are set on the record passed to the repository. TRUE is emitted once
     * the update completes, even if the update emitted nothing. Errors still propagate.
     */
    public Mono<Boolean> updateObligationProcessStatus(Long id, ProcessObligationAutomaticControl.STATUS status) {
        return processObligationAutomaticControlRepository.updateObligationProcessStatus(ProcessObligationAutomaticControl.builder()
                        .id(id)
                        .processStatus(status)
                        .build())
                .thenReturn(Boolean.TRUE);
    }
}
