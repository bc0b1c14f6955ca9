/*
 * Declares reactive queries over rate validity history records, each returning a Flux and filtered
 * by a state combined with a consecutive value, a list of obligation ids, a date, or an
 * obligation.
 */
package co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;

import java.time.LocalDate;
import java.util.List;

import reactor.core.publisher.Flux;

public interface RateValidityHistoryReaderService {
    Flux<RateValidityHistory> getState(String state, String consecutive);

    Flux<RateValidityHistory> getStateIdObligation(List<Long> lstObligationId, String state);

    Flux<RateValidityHistory> getStateDateEnd(String state, LocalDate date, Long obligationId);

    /**
     * This is the only query that takes several states at once, together with one obligation and
     * both a start and an end date.
     */
    Flux<RateValidityHistory> getRateValidityHistory(Long obligationId, List<String> states, LocalDate startDate,
                                                     LocalDate endDate);

    Flux<RateValidityHistory> getStateDate(String state, LocalDate startDate);
}
