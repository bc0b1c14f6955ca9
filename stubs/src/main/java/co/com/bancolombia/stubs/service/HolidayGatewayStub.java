// Stand-in for HolidayGateway: the bank's business days service. The holidays are the dates of the settings
// stubs.holidays; a holiday is answered as not a business day (state APPROVED), any other date as a business day.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.common.State;
import co.com.bancolombia.model.holiday.Holiday;
import co.com.bancolombia.model.holiday.gateway.HolidayGateway;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class HolidayGatewayStub implements HolidayGateway {

    private final Set<LocalDate> holidays;

    public HolidayGatewayStub(Environment environment) {
        holidays = Binder.get(environment).bind("stubs.holidays", Bindable.listOf(String.class)).orElse(List.of())
                .stream().map(String::trim).map(LocalDate::parse).collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public Mono<Holiday> checkDate(LocalDate date) {
        return Mono.justOrEmpty(date)
                .map(day -> holidays.contains(day)
                        ? Holiday.builder().day(day).description("Festivo").state(State.APPROVED).build()
                        : Holiday.builder().day(day).build());
    }
}
