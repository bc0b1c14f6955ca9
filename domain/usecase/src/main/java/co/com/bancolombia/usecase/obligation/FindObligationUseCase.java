/*
 * Looks up one obligation by id and returns the repository's Mono unchanged, so an unknown id
 * yields whatever that repository emits.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class FindObligationUseCase {

    private final ObligationRepository obligationRepository;

    public Mono<Obligation> findById(Long id) {
        return obligationRepository.findById(id);
    }

}
