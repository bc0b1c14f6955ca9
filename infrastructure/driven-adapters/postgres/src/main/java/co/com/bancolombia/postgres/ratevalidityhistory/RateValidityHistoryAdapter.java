/*
 * Reads and writes rate validity history rows in Postgres through reactive R2DBC, using the mapper
 * to convert between the table record and the domain model. Nearly every operation first asks
 * FeatureFlagServices for the same flag and runs its query only when the flag resolves to true.
 * When the flag is off, reads complete empty and writes complete without touching the table. Reads
 * use either the repository's native query or R2dbcEntityTemplate criteria, and most wrap database
 * errors in TechnicalException. deleteMassive and the two-argument update skip the flag check and
 * always run against the table.
 */
package co.com.bancolombia.postgres.ratevalidityhistory;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.featureflag.gateways.FeatureFlagServices;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.data.relational.core.query.Update;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@Repository
@AllArgsConstructor
public class RateValidityHistoryAdapter implements RateValidityHistoryService {
  private final RateValidityHistoryRepository rateValidityHistoryRepository;
  private final RateValidityHistoryMapper mapper;
  private final FeatureFlagServices featureFlagServices;
  private final R2dbcEntityTemplate template;

  /**
   * Column names shared by the criteria and Update clauses below, so a renamed column only needs
   * changing here.
   */
  private static final String OBLIGATION_ID = "obligation_id";
  private static final String STATE = "state";
  private static final String UPDATE_AT = "updated_at";
  private static final String CONSECUTIVE = "consecutive";

  @Override
  public Flux<RateValidityHistory> getRateValidityHistory(
      Long idObligation, List<String> states, LocalDate initialDate, LocalDate toDate) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              // Boolean.TRUE.equals treats a null flag value like false, so only an explicit true
              // runs the query. If getFeatureFlag completes empty, flatMapMany emits nothing and
              // the query never runs.
              if (Boolean.TRUE.equals(isActive)) {
                return rateValidityHistoryRepository
                    .getRateValidityHistoryData(idObligation, states, initialDate, toDate)
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Flux<RateValidityHistory> createRateValidityHistory(
      List<RateValidityHistory> rateValidityHistory) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              if (Boolean.TRUE.equals(isActive)) {
                // The whole list is converted to table records before one saveAll call. Records
                // with a null id are inserted, and the saved records come back with their ids and
                // are mapped back to the model.
                return rateValidityHistoryRepository
                    .saveAll(
                        rateValidityHistory.stream().map(mapper::toData).collect(Collectors.toList()))
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Flux<RateValidityHistory> getStateDate(String state, LocalDate initDate) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              if (Boolean.TRUE.equals(isActive)) {
                // Matches start_date by exact equality, so rows whose validity merely covers
                // initDate without starting on it are not returned.
                return template
                    .select(RateValidityHistoryData.class)
                    .matching(Query.query(
                      Criteria.where(STATE).is(state)
                        .and("start_date").is(initDate)))
                    .all()
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Flux<RateValidityHistory> getState(String state, String consecutive) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              if (Boolean.TRUE.equals(isActive)) {
                return template
                    .select(RateValidityHistoryData.class)
                    .matching(Query.query(
                      Criteria.where(STATE).is(state)
                        .and(CONSECUTIVE).is(consecutive)))
                    .all()
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Flux<RateValidityHistory> getStateIdObligation(List<Long> idObligations, String state) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              if (Boolean.TRUE.equals(isActive)) {
                // distinct keeps only the first row received for each obligation id. For example,
                // three matching rows for obligation 7 and one for obligation 9 yield two items.
                // No sort is given, so which row survives for an obligation depends on database
                // order.
                return template
                    .select(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where(STATE).is(state)
                          .and(OBLIGATION_ID).in(idObligations)))
                    .all()
                    .distinct(RateValidityHistoryData::getObligationId)
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Flux<RateValidityHistory> getStateDateEnd(
      String state, LocalDate endingDate, Long idObligation) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMapMany(
            isActive -> {
              if (Boolean.TRUE.equals(isActive)) {
                // All three conditions must hold: the obligation's rows in the given state that
                // end exactly on endingDate.
                return template
                    .select(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where("ending_date").is(endingDate)
                          .and(STATE).is(state)
                          .and(OBLIGATION_ID).is(idObligation)))
                    .all()
                    .map(mapper::toEntity)
                    .onErrorMap(e -> new TechnicalException(e.getMessage()));
              }
              return Flux.empty();
            });
  }

  @Override
  public Mono<Void> delete(RateValidityHistory rateValidityHistory) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMap(
            exists -> {
              // When the flag is off, Mono.just only gives flatMap a value to emit. The trailing
              // then() discards it, so callers see plain completion on both branches.
              if (Boolean.TRUE.equals(exists)) {
                // Deletes every row matching obligation, state and consecutive together. Finding
                // no matching rows is not an error.
                return template
                    .delete(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where(OBLIGATION_ID).is(rateValidityHistory.getObligationId())
                          .and(STATE).is(rateValidityHistory.getState())
                          .and(CONSECUTIVE).is(rateValidityHistory.getConsecutive())))
                    .all()
                    .then();
              }
              return Mono.just(rateValidityHistory);
            })
        .then();
  }

  @Override
  public Mono<Void> deleteMassive(RateValidityHistory rateValidityHistory) {
    // Runs regardless of the flag and deletes every row that shares the consecutive, across all
    // obligations and states. Errors here are passed through without being wrapped.
    return template
        .delete(RateValidityHistoryData.class)
        .matching(
          Query.query(
            Criteria.where(CONSECUTIVE).is(rateValidityHistory.getConsecutive())))
        .all()
        .then();
  }

  @Override
  public Mono<Void> updateConsecutive(Tuple2<String, String> consecutive) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMap(
            exists -> {
              if (Boolean.TRUE.equals(exists)) {
                // Renames a consecutive: every row whose consecutive equals T1 gets T2 and a new
                // updated_at. For example, the tuple ("A", "B") rewrites all rows with "A" to "B".
                return template
                    .update(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where(CONSECUTIVE).is(consecutive.getT1())))
                    .apply(Update.update(CONSECUTIVE, consecutive.getT2())
                      .set(UPDATE_AT, LocalDateTime.now()))
                    .then();
              }
              return Mono.just(consecutive);
            })
        .then();
  }

  @Override
  public Mono<Void> update(
      RateValidityHistory rateValidityHistory, List<Long> obligationsId) {
    // Runs regardless of the flag. It sets the model's state only on rows with the model's
    // consecutive whose obligation id is in obligationsId. Rows with that consecutive but outside
    // the list keep their current state.
    return template
        .update(RateValidityHistoryData.class)
        .matching(
          Query.query(
            Criteria.where(CONSECUTIVE).is(rateValidityHistory.getConsecutive())
              .and(OBLIGATION_ID).in(obligationsId)))
        .apply(Update.update(STATE, rateValidityHistory.getState())
            .set(UPDATE_AT, LocalDateTime.now()))
        .then()
        .onErrorMap(e -> new TechnicalException((e.getCause() != null ? e.getCause() : e).getMessage()));
  }

  @Override
  public Mono<Void> update(RateValidityHistory rateValidityHistory) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMap(
            exists -> {
              if (Boolean.TRUE.equals(exists)) {
                // Unlike the list overload, this updates every row with the consecutive, whatever
                // its obligation.
                return template
                    .update(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where(CONSECUTIVE).is(rateValidityHistory.getConsecutive())))
                    .apply(
                      Update.update(STATE, rateValidityHistory.getState())
                      .set(UPDATE_AT, LocalDateTime.now()))
                    .then()
                    .onErrorMap(e -> new TechnicalException((e.getCause() != null ? e.getCause() : e).getMessage()));
              }
              return Mono.just(rateValidityHistory);
            })
        .then();
  }

  @Override
  public Mono<Void> updateState(RateValidityHistory rateValidityHistory, String state) {
    return featureFlagServices
        .getFeatureFlag("FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2")
        .flatMap(
            exists -> {
              if (Boolean.TRUE.equals(exists)) {
                // Matches only on the model's current state, so every row in that state is moved
                // to the new state, across all obligations and consecutives.
                return template
                    .update(RateValidityHistoryData.class)
                    .matching(
                      Query.query(
                        Criteria.where(STATE).is(rateValidityHistory.getState())))
                    .apply(
                      Update.update(STATE, state)
                        .set(UPDATE_AT, LocalDateTime.now()))
                    .then()
                    .onErrorMap(e -> new TechnicalException((e.getCause() != null ? e.getCause() : e).getMessage()));
              }
              return Mono.just(rateValidityHistory);
            })
        .then();
  }
}
