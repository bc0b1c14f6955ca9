/*
 * Converts rates between domain model and table row by copying id, value, start and end dates,
 * usury rate, point slack, status and creation time with setters; null input yields null.
 */
package co.com.bancolombia.postgres.rate;

import co.com.bancolombia.model.rate.Rate;

import org.springframework.stereotype.Component;

@Component
public class RateMapperImpl implements RateMapper {

   @Override
   public Rate toModel(RateData rateData) {
      // Null returns null, so mapping an absent row needs no separate check.
      if ( rateData  == null ) {
         return null;
      }

      Rate rate = new Rate();

      rate.setId( rateData.getId() );
      rate.setValue( rateData.getValue() );
      rate.setStartDate( rateData.getStartDate() );
      rate.setEndDate( rateData.getEndDate() );
      rate.setValueUsuryRate( rateData.getValueUsuryRate() );
      rate.setValuePointSlack( rateData.getValuePointSlack() );
      rate.setStatus( rateData.getStatus() );
      rate.setCreated( rateData.getCreated() );

      return rate;
   }

   @Override
   public RateData toData(Rate rate) {
      if ( rate == null ) {
         return null;
      }

      // Only these eight fields are copied in either direction; any other field on the model or
      // the row is left unset.
      RateData rateData = new RateData();

      rateData.setId( rate.getId() );
      rateData.setValue( rate.getValue() );
      rateData.setStartDate( rate.getStartDate() );
      rateData.setEndDate( rate.getEndDate() );
      rateData.setValueUsuryRate( rate.getValueUsuryRate() );
      rateData.setValuePointSlack( rate.getValuePointSlack() );
      rateData.setStatus( rate.getStatus() );
      rateData.setCreated( rate.getCreated() );

      return rateData;
   }
}
