/*
 * Implements the domain ObligationDetailRepository port on top of the reactive
 * ObligationDetailDataRepository, converting between domain and data objects with
 * ObligationDetailMapper. A write converts the entity to data before saving and converts the
 * result back afterwards. Reads map each row to an entity, and the existence checks return the
 * repository's Boolean result unchanged.
 */
package co.com.bancolombia.postgres.obligation.detail;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;
import co.com.bancolombia.model.obligation.gateways.ObligationDetailRepository;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class ObligationDetailRepositoryAdapter implements ObligationDetailRepository {

  private final ObligationDetailDataRepository obligationDetailDataRepository;
  private final ObligationDetailMapper obligationDetailMapper;

  /**
   * Runs the save in a Spring-managed transaction and maps the object that save emits, so the
   * returned entity reflects what was stored rather than the input object.
   */
  @Transactional
  @Override
  public Mono<ObligationDetail> createHistoricalObligations(ObligationDetail obligationDetail) {
    return obligationDetailDataRepository
      .save(obligationDetailMapper.toData(obligationDetail))
      .map(obligationDetailMapper::toEntity);
  }

  /**
   * An empty table gives an empty Flux, not an error.
   */
  @Override
  public Flux<ObligationDetail> findAll() {
    return obligationDetailDataRepository
      .findAll()
      .map(obligationDetailMapper::toEntity);
  }

  @Override
  public Mono<Boolean> existRecordHistoricalObligation(String numberObligation, LocalDate creationDate, String numberObligationHomologated) {
    return obligationDetailDataRepository.existRecordHistoricalObligation(numberObligation, creationDate, numberObligationHomologated);
  }

  @Override
  public Flux<ObligationDetail> findByDocumentNumberObligation(String documentNumberObligation) {
    return obligationDetailDataRepository.findByDocumentNumberObligation(documentNumberObligation).map(obligationDetailMapper::toEntity);
  }

  @Override
  public Mono<Boolean> exitsExpirationObligationDocumentNumber(String documentNumberObligation) {
    return obligationDetailDataRepository.exitsExpirationObligationDocumentNumber(documentNumberObligation);
  }
}
