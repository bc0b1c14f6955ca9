/*
 * Copies every obligation detail into historical storage. Each record from findAll is rebuilt with
 * the given creation date and the current time as last update, then saved through
 * createHistoricalObligations. The returned Mono completes once all saves have finished.
 */
package co.com.bancolombia.usecase.obligation.detail;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;
import co.com.bancolombia.model.obligation.gateways.ObligationDetailRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class CreateHistoricalObligationUseCase{

    private final ObligationDetailRepository obligationDetailRepository;

    public Mono<Void> createHistoricalObligations(LocalDate creationDate) {
        return obligationDetailRepository.findAll()
                .flatMap(obligationDetail -> buildObligationDetail(obligationDetail, creationDate))
                .flatMap(this::createHistoricalObligation).then();
    }

    private Mono<ObligationDetail> buildObligationDetail(ObligationDetail obligationDetail, LocalDate creationDate) {
        // toBuilder builds a new instance, which leaves the fetched record unchanged.
        return Mono.just(obligationDetail.toBuilder()
                .creationDate(creationDate)
                .lastUpdate(LocalDateTime.now())
                .build());
    }

    public Mono<Void> createHistoricalObligation(ObligationDetail obligationDetail) {
        // The saved value is discarded, and then(Mono.empty()) reduces the call to a completion
        // signal.
        return obligationDetailRepository.createHistoricalObligations(obligationDetail).then(Mono.empty());
    }
}
