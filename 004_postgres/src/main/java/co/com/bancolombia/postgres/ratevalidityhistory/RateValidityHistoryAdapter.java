package co.com.bancolombia.postgres.ratevalidityhistory;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.data.relational.core.query.Update;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@Repository
@RequiredArgsConstructor
public class RateValidityHistoryAdapter implements RateValidityHistoryService {

    private final RateValidityHistoryRepository rateValidityHistoryRepository;
    private final RateValidityHistoryMapper mapper;
    private final R2dbcEntityTemplate template;

    private static final String OBLIGATION_ID = "obligation_id";
    private static final String STATE = "state";
    private static final String UPDATE_AT = "updated_at";
    private static final String CONSECUTIVE = "consecutive";

    @Override
    public Flux<RateValidityHistory> createRateValidityHistory(List<RateValidityHistory> rateValidityHistory) {
        return rateValidityHistoryRepository.saveAll(rateValidityHistory.stream()
                        .map(mapper::toData).collect(Collectors.toList()))
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Mono<Void> delete(RateValidityHistory rateValidityHistory){
        return template.delete(RateValidityHistoryData.class)
                .matching(Query.query(
                        Criteria.where(OBLIGATION_ID)
                                .is(rateValidityHistory.getObligationId())
                                .and(STATE)
                                .is(rateValidityHistory.getState())
                                .and(CONSECUTIVE)
                                .is(rateValidityHistory.getConsecutive())))
                .all()
                .then();
    }

    public Mono<Void> deleteMassive(RateValidityHistory rateValidityHistory){
        return template.delete(RateValidityHistoryData.class)
                .matching(Query.query(
                        Criteria.where(CONSECUTIVE)
                                .is(rateValidityHistory.getConsecutive())))
                .all()
                .then();
    }

    @Override
    public Mono<Void> updateConsecutive(Tuple2<String, String> consecutive) {
        return template.update(RateValidityHistoryData.class)
                .matching(Query.query(Criteria.where(CONSECUTIVE)
                                .is(consecutive.getT1())))
                .apply(Update.update(CONSECUTIVE, consecutive.getT2())
                        .set(UPDATE_AT, LocalDateTime.now()))
                .then();
    }

    @Override
    public Mono<Void> update(RateValidityHistory rateValidityHistory, List<Long> obligationsId) {
        return template.update(RateValidityHistoryData.class)
                .matching(Query.query(Criteria.where(CONSECUTIVE)
                                .is(rateValidityHistory.getConsecutive())
                                .and(OBLIGATION_ID)
                                .in(obligationsId)))
                .apply(Update.update(STATE, rateValidityHistory.getState())
                        .set(UPDATE_AT, LocalDateTime.now()))
                .then()
                .onErrorMap(e -> new TechnicalException(e.getCause().getMessage()));
    }

    @Override
    public Mono<Void> update(RateValidityHistory rateValidityHistory) {
        return template.update(RateValidityHistoryData.class)
                .matching(Query.query(
                        Criteria.where(CONSECUTIVE)
                                .is(rateValidityHistory.getConsecutive())))
                .apply(Update.update(STATE, rateValidityHistory.getState())
                        .set(UPDATE_AT, LocalDateTime.now()))
                .then()
                .onErrorMap(e -> new TechnicalException(e.getCause().getMessage()));
    }

    @Override
    public Mono<Void> updateState(RateValidityHistory rateValidityHistory, String state) {
        return template.update(RateValidityHistoryData.class)
                .matching(Query.query(Criteria.where(STATE)
                        .is(rateValidityHistory.getState())))
                .apply(Update.update(STATE, state)
                        .set(UPDATE_AT, LocalDateTime.now()))
                .then()
                .onErrorMap(e -> new TechnicalException(e.getCause().getMessage()));
    }
}
