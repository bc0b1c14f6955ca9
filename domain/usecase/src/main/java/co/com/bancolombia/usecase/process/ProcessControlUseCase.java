/*
 * Runs a named job at most once per check cycle, tracked through a process log. validateProcess
 * reads the latest log entry for the name. If there is none, or the last run finished more than
 * three minutes ago, it saves a PROCESSING entry and hands the job to a background thread; that
 * thread later writes FINISHED_OK or FINISHED_ERROR. A PROCESSING entry older than fifteen minutes
 * is marked FINISHED_ERROR; otherwise the caller just gets the stored status.
 */
package co.com.bancolombia.usecase.process;

import co.com.bancolombia.model.processlog.ProcessLogV2;
import co.com.bancolombia.model.processlog.gateways.ProcessLogV2Repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ProcessControlUseCase {

    private final ProcessLogV2Repository processLogV2Repository;

    /**
     * Minutes after its start time that a PROCESSING run counts as dead; started 10:00, a check at
     * 10:16 marks it FINISHED_ERROR.
     */
    private final Long DEATH_TIME = 15L;
    /**
     * Minutes a finished run must have ended before a new one may start; ended 10:00, a call at
     * 10:02 returns the old status, one at 10:04 launches again.
     */
    private final Long STAND_TIME = 3L;

    /**
     * A single thread serves every submitted job, so jobs for different names queue behind each
     * other.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    private Mono<ProcessLogV2> saveProcess(String processName) {
        return processLogV2Repository.saveProcessLog(
                ProcessLogV2.builder()
                        .processDateInit(LocalDateTime.now())
                        .processDate(LocalDate.now())
                        .processName(processName)
                        .processStatus("PROCESSING").build());
    }

    private Mono<ProcessLogV2> updateProcess(ProcessLogV2 process) {
        return processLogV2Repository.updateProcessLog(process.toBuilder().processDateEnd(LocalDateTime.now())
                .build());
    }

    public Mono<String> validateProcess(Consumer<Void> function, String processName) {
        return processLogV2Repository.getLastByProcessName(processName)
                .flatMap(processLogV2 -> {
                    // A null id means no earlier run was found.
                    if (processLogV2.getId() == null ||
                            (processLogV2.getProcessStatus().contains("FINISHED") &&
                                    processLogV2.getProcessDateEnd().plusMinutes(STAND_TIME).isBefore(LocalDateTime.now()))) {
                        // creates process
                        return saveProcess(processName).flatMap(savedProcess -> {
                            // The job runs outside the reactive chain, so the caller receives
                            // PROCESSING without waiting for it to finish.
                            executorService.submit(() -> launchProcess(function, savedProcess));
                            return Mono.just(savedProcess.getProcessStatus());
                        });
                    }
                    else if (processLogV2.getProcessStatus().equalsIgnoreCase("PROCESSING"))
                        // last execution still running: check whether it exceeded the death time
                        return validateDeathTime(processLogV2);
                    // returns the status of the last execution
                    return Mono.just(processLogV2.getProcessStatus());
                });
    }

    /*
     *  Method responsible for executing business logic
     *  and recording its result in the process log
     * */
    private void launchProcess(Consumer<Void> function, ProcessLogV2 process) {
        long startTime = System.currentTimeMillis();
        try {
            function.accept(null);
            long endTime = System.currentTimeMillis();
            process = process.toBuilder()
                    .processStatus("FINISHED_OK")
                    .messageLog("Finalizo con exito en "+ (endTime - startTime) +" milisegundos")
                    .build();
        } catch (RuntimeException e) {
            e.printStackTrace();
            process = process.toBuilder()
                    .processStatus("FINISHED_ERROR")
                    .messageLog(e.getMessage())
                    .build();
        }

        // Subscribed here because no caller awaits this result; updateProcess stamps the end time.
        updateProcess(process).subscribe();
    }

    private Mono<String> validateDeathTime(ProcessLogV2 process){
        // Measured from the start time, since a running entry has no end time yet.
        if (LocalDateTime.now().isAfter(process.getProcessDateInit().plusMinutes(DEATH_TIME))) {
            return updateProcess(process.toBuilder()
                    .processStatus("FINISHED_ERROR")
                    .messageLog("Finalizado por tiempo de muerte")
                    .build())
                    .then(Mono.just("FINISHED_ERROR"));
        }

        return Mono.just("PROCESSING");

    }
}
