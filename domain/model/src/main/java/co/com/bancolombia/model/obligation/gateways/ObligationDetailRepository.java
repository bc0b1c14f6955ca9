package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationDetailRepository {

    Mono<ObligationDetail> createHistoricalObligations(ObligationDetail obligationDetails);

    Flux<ObligationDetail> findAll();

    Mono<Boolean> existRecordHistoricalObligation(String idObligation, LocalDate accountDate, String obligationStateCode);

    Flux<ObligationDetail> findByDocumentNumberObligation(String idObligation);

    Mono<Boolean> exitsExpirationObligationDocumentNumber(String idObligation);
}
