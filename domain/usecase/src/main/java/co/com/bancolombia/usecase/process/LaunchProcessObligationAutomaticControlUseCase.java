/*
 * Runs one automatic obligation process and records its outcome on that process's control record.
 * launchProcessStatus finds the record for the process name that is still PROCESSING. It runs the
 * sub-process that processRate picks by name, then saves the status that processRate returned
 * along with an end time, and emits the returned message. If the sub-process fails, the record is
 * saved as FINISHED_ERROR and the failure is raised again. When no PROCESSING record exists,
 * nothing runs and the result is empty.
 */
package co.com.bancolombia.usecase.process;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.model.obligation.gateways.ProcessObligationAutomaticControlRepository;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.usecase.obligation.UpdateObligationUseCase;
import co.com.bancolombia.usecase.obligation.block.ClientBlockUseCase;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class LaunchProcessObligationAutomaticControlUseCase {
    private final ProcessObligationAutomaticControlRepository processObligationAutomaticControlRepository;
    private final UpdateObligationUseCase updateObligationUseCase;
    private final ClientBlockUseCase clientBlockUseCase;

    public Mono<String> launchProcessStatus(ProcessLog process) {
        // onErrorResume wraps both processRate and the success update, so a failure in either one
        // saves FINISHED_ERROR. The original exception type is lost: only its message is carried
        // into the TechnicalException.
        return processObligationAutomaticControlRepository.
                getProcessObligationAutomaticStatus(process.getProcessName(), ProcessObligationAutomaticControl.STATUS.PROCESSING)
                .flatMap(processObligationAutomaticControl -> processRate(process)
                    .flatMap(statusAndMessage -> processObligationAutomaticControlRepository.updateRateObligationProcessToday(processObligationAutomaticControl.toBuilder()
                            .processStatus(statusAndMessage.getT1())
                            .processDateFin(LocalDateTime.now())
                            .build())
                            .then(Mono.just(statusAndMessage.getT2())))
                        .onErrorResume(throwable -> processObligationAutomaticControlRepository.updateRateObligationProcessToday(processObligationAutomaticControl.toBuilder()
                                .processStatus(ProcessObligationAutomaticControl.STATUS.FINISHED_ERROR)
                                .processDateFin(LocalDateTime.now())
                                .build())
                            .then(Mono.error(new TechnicalException(throwable.getMessage())))));
    }

    /**
     * The name match ignores case, so "obligation_rate" still reaches updateObligationUseCase and
     * ends FINISHED_OK. The two block and unlock names go to clientBlockUseCase, and they save
     * PROCESSING again rather than a finished status.
     */
    private Mono<Tuple2<ProcessObligationAutomaticControl.STATUS, String>> processRate(ProcessLog process) {
        if("OBLIGATION_RATE".equalsIgnoreCase(process.getProcessName())) {
            return updateObligationUseCase.updateObligations(process)
                    .map(s -> Tuples.of(ProcessObligationAutomaticControl.STATUS.FINISHED_OK, s));
        }
        if("OBLIGATION_DEFAULT_3_BLOCK".equalsIgnoreCase(process.getProcessName()) || "OBLIGATION_DEFAULT_3_UNLOCK".equalsIgnoreCase(process.getProcessName())) {
            return clientBlockUseCase.updateObligations(process)
                    .map(s -> Tuples.of(ProcessObligationAutomaticControl.STATUS.PROCESSING, s));
        }

        // An unknown name is not an error. It goes down the success path, so the record is saved
        // as FINISHED_ERROR and the caller receives "NOT FOUND" as a normal value.
        return Mono.just(Tuples.of(ProcessObligationAutomaticControl.STATUS.FINISHED_ERROR, "NOT FOUND"));
    }
}
