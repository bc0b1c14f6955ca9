/*
 * Hand-written mapper implementation, registered as a Spring component, that copies the five view
 * columns field by field in each direction: toEntity through the domain builder, toData through
 * the no-argument constructor and setters.
 */
package co.com.bancolombia.postgres.obligation.view.obligationratepaymentinfo;

import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;

import org.springframework.stereotype.Component;

@Component
public class ViewObligationRatePaymentInfoMapperImpl implements ViewObligationRatePaymentInfoMapper {

    @Override
    public ViewObligationRatePaymentInfo toEntity(ViewObligationRatePaymentInfoData obligationData) {
        // Null in gives null out; the adapter only passes rows the repository emitted, and Reactor
        // never emits null elements.
        if ( obligationData == null ) {
            return null;
        }

        // Every field is copied as is, with no conversion; a column added to the view must be
        // added here and in toData, or it is dropped.
        ViewObligationRatePaymentInfo.ViewObligationRatePaymentInfoBuilder viewObligationRatePaymentInfo = ViewObligationRatePaymentInfo.builder();

        viewObligationRatePaymentInfo.id( obligationData.getId() );
        viewObligationRatePaymentInfo.totalDueDate( obligationData.getTotalDueDate() );
        viewObligationRatePaymentInfo.moratoriumRate( obligationData.getMoratoriumRate() );
        viewObligationRatePaymentInfo.dateFirstPayment( obligationData.getDateFirstPayment() );
        viewObligationRatePaymentInfo.dateLastPayment( obligationData.getDateLastPayment() );

        return viewObligationRatePaymentInfo.build();
    }

    @Override
    public ViewObligationRatePaymentInfoData toData(ViewObligationRatePaymentInfo obligation) {
        if ( obligation == null ) {
            return null;
        }

        // The row is built with the no-argument constructor and setters because the data class has
        // no builder.
        ViewObligationRatePaymentInfoData viewObligationRatePaymentInfoData = new ViewObligationRatePaymentInfoData();

        viewObligationRatePaymentInfoData.setId( obligation.getId() );
        viewObligationRatePaymentInfoData.setTotalDueDate( obligation.getTotalDueDate() );
        viewObligationRatePaymentInfoData.setMoratoriumRate( obligation.getMoratoriumRate() );
        viewObligationRatePaymentInfoData.setDateFirstPayment( obligation.getDateFirstPayment() );
        viewObligationRatePaymentInfoData.setDateLastPayment( obligation.getDateLastPayment() );

        return viewObligationRatePaymentInfoData;
    }
}
