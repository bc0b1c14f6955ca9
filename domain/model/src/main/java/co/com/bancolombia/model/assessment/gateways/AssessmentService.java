/*
 * Gateway contract that returns each charge configuration asynchronously as a single-value Mono.
 */
package co.com.bancolombia.model.assessment.gateways;

import co.com.bancolombia.model.assessment.Assessment;

import reactor.core.publisher.Mono;

public interface AssessmentService {

    Mono<Assessment> getGmf();
    Mono<Assessment> getWithholdingTax();

}
