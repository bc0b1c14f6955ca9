/*
 * Implements the domain rate gateway by running the date-range query and converting each row to a
 * rate model.
 */
package co.com.bancolombia.postgres.rate;

import co.com.bancolombia.model.rate.Rate;
import co.com.bancolombia.model.rate.gateways.RateRepository;

import java.time.LocalDate;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@AllArgsConstructor
public class RateRepositoryAdapter implements RateRepository {

    private final RateDataRepository rateDataRepository;
    private final RateMapper rateMapper;

    @Override
    public Flux<Rate> getFactoringRateActiveInDateRange(LocalDate startDate, LocalDate endDate) {
        // Mapping happens on each emitted row, so rates stream in start-date order and an empty
        // window yields an empty Flux.
        return rateDataRepository.findByDateRange(startDate, endDate)
                .map(rateMapper::toModel);
    }

}
