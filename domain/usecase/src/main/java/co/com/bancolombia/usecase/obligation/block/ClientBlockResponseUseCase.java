/*
 * Records the result of a client block request on its process control entry. When there is a
 * process id, the status is set to finished-ok, or to finished-error when success is false, and
 * the success flag is returned after the update completes.
 */
package co.com.bancolombia.usecase.obligation.block;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.usecase.process.ProcessObligationAutomaticControlUseCase;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class ClientBlockResponseUseCase {

    private final ProcessObligationAutomaticControlUseCase processObligationAutomaticControlUseCase;


    public Mono<Boolean> updateObligationsProcess(Long processId, Boolean success) {
        // Without a process id nothing is updated and the result is empty, so callers get no value
        // rather than false.
        if (processId != null) {
            ProcessObligationAutomaticControl.STATUS status = ProcessObligationAutomaticControl.STATUS.FINISHED_OK;
            // Only an explicit FALSE selects the error status, so a null success flag is recorded
            // as finished-ok.
            if (Boolean.FALSE.equals(success)) {
                status = ProcessObligationAutomaticControl.STATUS.FINISHED_ERROR;
            }
            return processObligationAutomaticControlUseCase.updateObligationProcessStatus(processId, status)
                    .thenReturn(success);
        }
        return Mono.empty();
    }
}
