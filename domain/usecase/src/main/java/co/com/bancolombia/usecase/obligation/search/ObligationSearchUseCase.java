package co.com.bancolombia.usecase.obligation.search;

import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;

import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Use case class for search obligation.
 */
@RequiredArgsConstructor
public class ObligationSearchUseCase {

    private final ViewObligationRepository viewObligationRepository;
    private final ObligationRepository obligationRepository;

    /**
     * The list is passed straight to the view repository, with no filtering or deduplication here.
     */
    public Flux<ViewObligation> findByObligationNumbers(List<String> obligationNumbers) {
        return viewObligationRepository.findByObligationNumber(obligationNumbers);
    }

    /**
     * Validates the existence of a registered obligation for a disbursement.
     *
     * This method queries the repository to check if there are obligations associated
     * with the provided application number. It returns a `Mono<Boolean>` value:
     * `true` if obligations are found, and `false` if the list is empty.
     *
     * @param applicationNumber The application number used to query the repository.
     * @return A `Mono<Boolean>` indicating whether obligations exist (`true`) or not (`false`).
     */
    public Mono<Boolean> validateIfExistObligationsByDisbursement(String applicationNumber) {
        // Every obligation for the application is collected only to test whether any exist. An
        // empty stream yields false and one or more rows yield true, so the Mono always emits a
        // value.
        return obligationRepository.findAllByApplicationNumber(applicationNumber)
                .collectList()
                .flatMap(obligations -> {
                    if (obligations.isEmpty()) {
                        return Mono.just(Boolean.FALSE);
                    }
                    return Mono.just(Boolean.TRUE);
                });
    }


}
