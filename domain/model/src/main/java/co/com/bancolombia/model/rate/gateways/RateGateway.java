/*
 * Port that fetches the rates for a from-to date range.
 */
package co.com.bancolombia.model.rate.gateways;

import co.com.bancolombia.model.rate.Rate;

import java.time.LocalDate;

import reactor.core.publisher.Flux;

public interface RateGateway {

    Flux<Rate> getRates(LocalDate from, LocalDate to);
}
