/*
 * Port that saves and updates process log entries and finds one by process name and date, or the
 * most recent by name.
 */
package co.com.bancolombia.model.processlog.gateways;

import co.com.bancolombia.model.processlog.ProcessLogV2;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface ProcessLogV2Repository {

    Mono<ProcessLogV2> saveProcessLog(ProcessLogV2 processLog);

    Mono<ProcessLogV2> updateProcessLog(ProcessLogV2 processLog);

    Mono<ProcessLogV2> getByProcessNameAndDate(String processName, LocalDate date);

    Mono<ProcessLogV2> getLastByProcessName(String processName);
}
