/*
 * Reactive R2DBC repository for ObligationDetailData: inherited CRUD methods such as save use the
 * mapped table, while findAll and the document lookups read the schsaf view. Results arrive lazily
 * through Flux or Mono once subscribed.
 */
package co.com.bancolombia.postgres.obligation.detail;

import java.time.LocalDate;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationDetailDataRepository extends ReactiveCrudRepository<ObligationDetailData, Long> {
    /**
     * Overriding findAll makes it read the view rather than the table the entity maps.
     */
    @Override
    @Query("SELECT * FROM schsaf.view_obligations_historical_report ")
    Flux<ObligationDetailData> findAll();

    /**
     * Matches on document_holder; when no row matches, the Flux completes empty.
     */
    @Query("SELECT * FROM schsaf.view_obligations_historical_report where document_holder = :documentNumber")
    Flux<ObligationDetailData> findByDocumentNumberObligation(@Param("documentNumber") String documentNumber);

    /**
     * Because count(*) > 0 always yields one row, the Mono emits true or false, never empty.
     */
    @Query("SELECT count(*) > 0  FROM schsaf.view_obligations_historical_report where document_holder = :documentNumber and obligation_state = 'EXPIRED'")
    Mono<Boolean> exitsExpirationObligationDocumentNumber(@Param("documentNumber") String documentNumber);

    /**
     * Duplicate check before inserting history; a null argument makes its equality unknown in SQL,
     * so that row is not counted.
     */
    @Query("SELECT count(a)>0 FROM schsaf.tbl_obligation_historical_report a WHERE a.number_obligation=:numberObligation AND a.creation_date=:creationDate AND a.number_obligation_homologated=:numberHomologated ")
    Mono<Boolean> existRecordHistoricalObligation(@Param("numberObligation") String numberObligation, @Param("creationDate") LocalDate creationDate,@Param("numberHomologated") String numberHomologated);


}
