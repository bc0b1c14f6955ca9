/*
 * Declares two-way conversion between the rate domain model and its table row.
 */
package co.com.bancolombia.postgres.rate;

import co.com.bancolombia.model.rate.Rate;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface RateMapper {
    Rate toModel(RateData rateData);
    RateData toData(Rate rate);
}
