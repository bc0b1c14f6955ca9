/*
 * Declares the write operations of a rate validity history gateway, on top of the inherited read
 * operations, each returning a Reactor Flux or Mono.
 */
package co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

public interface RateValidityHistoryService extends RateValidityHistoryReaderService {

    /**
     * Takes a whole list in one call and returns a Flux rather than a single value.
     */
    Flux<RateValidityHistory> createRateValidityHistory(List<RateValidityHistory> list);

    Mono<Void> delete(RateValidityHistory rateValidityHistory);

    Mono<Void> deleteMassive(RateValidityHistory rateValidityHistory);

    /**
     * The two strings arrive as a Reactor Tuple2 pair, which callers can build with Tuples.of.
     */
    Mono<Void> updateConsecutive(Tuple2<String, String> consecutive);

    /**
     * Overload of update that also takes a list of Long ids.
     */
    Mono<Void> update(RateValidityHistory rateValidityHistory, List<Long> ids);

    Mono<Void> update(RateValidityHistory rateValidityHistory);

    Mono<Void> updateState(RateValidityHistory rateValidityHistory, String state);

}
