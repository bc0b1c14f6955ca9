/*
 * Applies the rate for a process date to stored obligations and reports how many rows changed;
 * update saves a single obligation through the same repository.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.model.rate.gateways.RateGateway;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class UpdateObligationUseCase {
    private final RateGateway rateGateway;
    private final ObligationRepository obligationRepository;

    public Mono<String> updateObligations(ProcessLog processLog) {
        // Expects ISO yyyy-MM-dd text; a malformed or null value throws here, before the pipeline
        // is built, so onErrorMap does not wrap it.
        LocalDate date = LocalDate.parse(processLog.getToProcessDate());
        // Requests rates for that single day and keeps only the last one emitted; if no rate comes
        // back, last signals an error that becomes a TechnicalException.
        return rateGateway.getRates(date, date)
                .last()
                .flatMap(rate -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("rate_value_valid", rate.getValueUsuryRate().doubleValue());
                    map.put("point_slack_value", rate.getValuePointSlack().doubleValue());
                    map.put("rate_value", rate.getValue().doubleValue());
                    // The size of the returned list is formatted, so three updated rows give
                    // "Items updated: 3".
                    return obligationRepository.updateObligationsRate(rate.getValue(), map, rate);
                })
                .map(List::size)
                .onErrorMap(e -> new TechnicalException(e.getMessage()))
                .flatMap(integer -> Mono.just(String.format("Items updated: %d", integer)));
    }

    public Mono<Obligation> update(Obligation obligation){
        return obligationRepository.updateObligation(obligation);
    }
}
