/*
 * Port for factoring rates active within a given date range.
 */
package co.com.bancolombia.model.rate.gateways;

import co.com.bancolombia.model.rate.Rate;

import java.time.LocalDate;

import reactor.core.publisher.Flux;

public interface RateRepository {

    Flux<Rate> getFactoringRateActiveInDateRange(LocalDate startDate, LocalDate endDate);
}
