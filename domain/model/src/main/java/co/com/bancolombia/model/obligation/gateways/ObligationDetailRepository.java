/*
 * Declares the reactive storage contract for obligation detail records: saving a historical
 * record, listing every record or those for one document number, and two existence checks whose
 * answers arrive as Mono<Boolean>.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationDetailRepository {

    Mono<ObligationDetail> createHistoricalObligations(ObligationDetail obligationDetails);

    Flux<ObligationDetail> findAll();

    /**
     * The check takes both the obligation number and its homologated number along with the
     * creation date.
     */
    Mono<Boolean> existRecordHistoricalObligation(String numberObligation, LocalDate creationDate, String numberObligationHomologated);

    Flux<ObligationDetail> findByDocumentNumberObligation(String documentNumber);

    Mono<Boolean> exitsExpirationObligationDocumentNumber(String documentNumber);
}
