package co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;

import java.time.LocalDate;
import java.util.List;

import reactor.core.publisher.Flux;

public interface RateValidityHistoryReaderService {
    Flux<RateValidityHistory> getState(String actionType, String id);

    Flux<RateValidityHistory> getStateIdObligation(List<Long> lstObligationId, String state);

    Flux<RateValidityHistory> getStateDateEnd(String type, LocalDate date, Long obligationId);

    Flux<RateValidityHistory> getRateValidityHistory(Long obligationId, List<String> processName, LocalDate today,
                                                     LocalDate today1);

    Flux<RateValidityHistory> getStateDate(String processName, LocalDate today);
}
