/*
 * Declares the two-way conversion between the table record and the domain model.
 * RateValidityHistoryMapperImpl implements it.
 */
package co.com.bancolombia.postgres.ratevalidityhistory;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface RateValidityHistoryMapper {

  RateValidityHistory toEntity(RateValidityHistoryData rateValidityHistoryData);

  RateValidityHistoryData toData(RateValidityHistory rateValidityHistory);
}
