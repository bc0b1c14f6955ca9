// Stand-in for RateGateway: the bank's rates service (usury rates). The rates come from the settings stubs.rates;
// a query answers the rates in force at some day between from and to, oldest first.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.rate.Rate;
import co.com.bancolombia.model.rate.gateways.RateGateway;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class RateGatewayStub implements RateGateway {

    private final List<Rate> rates;

    public RateGatewayStub(Environment environment) {
        rates = Binder.get(environment).bind("stubs.rates", Bindable.listOf(Rate.class)).orElse(List.of());
    }

    @Override
    public Flux<Rate> getRates(LocalDate from, LocalDate to) {
        return Flux.fromIterable(rates)
                .filter(rate -> rate.getStartDate() != null && !rate.getStartDate().isAfter(to)
                        && (rate.getEndDate() == null || !rate.getEndDate().isBefore(from)))
                .sort(Comparator.comparing(Rate::getStartDate))
                .map(rate -> rate.toBuilder().build());
    }
}
