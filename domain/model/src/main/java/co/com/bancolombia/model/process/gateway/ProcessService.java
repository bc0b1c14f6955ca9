/*
 * Gateway that sends a ProcessLog and emits at most one String result.
 */
package co.com.bancolombia.model.process.gateway;

import co.com.bancolombia.model.process.ProcessLog;

import reactor.core.publisher.Mono;

public interface ProcessService {

  Mono<String> sendProcess(ProcessLog processLog);

}
