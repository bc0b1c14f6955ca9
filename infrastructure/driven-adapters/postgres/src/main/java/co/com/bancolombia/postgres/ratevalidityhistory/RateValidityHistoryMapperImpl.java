/*
 * Converts between RateValidityHistoryData and RateValidityHistory by copying matching fields one
 * by one through each side's builder. It is registered as a Spring component implementing the
 * mapper interface. Both directions carry the same nine fields, and neither copies the table
 * timestamps.
 */
package co.com.bancolombia.postgres.ratevalidityhistory;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;

import org.springframework.stereotype.Component;

@Component
public class RateValidityHistoryMapperImpl implements RateValidityHistoryMapper {

  @Override
  public RateValidityHistory toEntity(RateValidityHistoryData rateValidityHistoryData) {
    // Null in gives null out. Reactor never emits null elements, so this case only matters for
    // direct callers.
    if ( rateValidityHistoryData == null ) {
      return null;
    }

    RateValidityHistory.RateValidityHistoryBuilder rateValidityHistory = RateValidityHistory.builder();

    // createdAt and updatedAt are not copied, so the domain model never sees the table timestamps.
    rateValidityHistory.id( rateValidityHistoryData.getId() );
    rateValidityHistory.obligationId( rateValidityHistoryData.getObligationId() );
    rateValidityHistory.startDate( rateValidityHistoryData.getStartDate() );
    rateValidityHistory.endingDate( rateValidityHistoryData.getEndingDate() );
    rateValidityHistory.value( rateValidityHistoryData.getValue() );
    rateValidityHistory.state( rateValidityHistoryData.getState() );
    rateValidityHistory.financeChargeTypeId( rateValidityHistoryData.getFinanceChargeTypeId() );
    rateValidityHistory.description( rateValidityHistoryData.getDescription() );
    rateValidityHistory.consecutive( rateValidityHistoryData.getConsecutive() );

    return rateValidityHistory.build();
  }

  @Override
  public RateValidityHistoryData toData(RateValidityHistory rateValidityHistory) {
    if ( rateValidityHistory == null ) {
      return null;
    }

    RateValidityHistoryData.RateValidityHistoryDataBuilder rateValidityHistoryData = RateValidityHistoryData.builder();

    // The id is copied as is, so saving a model with an id updates that row, while a null id
    // inserts a new one. createdAt and updatedAt are left null on the built record.
    rateValidityHistoryData.id( rateValidityHistory.getId() );
    rateValidityHistoryData.obligationId( rateValidityHistory.getObligationId() );
    rateValidityHistoryData.startDate( rateValidityHistory.getStartDate() );
    rateValidityHistoryData.endingDate( rateValidityHistory.getEndingDate() );
    rateValidityHistoryData.value( rateValidityHistory.getValue() );
    rateValidityHistoryData.state( rateValidityHistory.getState() );
    rateValidityHistoryData.financeChargeTypeId( rateValidityHistory.getFinanceChargeTypeId() );
    rateValidityHistoryData.description( rateValidityHistory.getDescription() );
    rateValidityHistoryData.consecutive( rateValidityHistory.getConsecutive() );

    return rateValidityHistoryData.build();
  }
}
