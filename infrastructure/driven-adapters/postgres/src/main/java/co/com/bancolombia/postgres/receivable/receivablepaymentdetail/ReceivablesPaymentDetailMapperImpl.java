/*
 * Implements the mapper by hand, copying the same seven fields in each direction. toData fills a
 * new row through its setters, and toEntity assembles the domain object through its builder. Both
 * return null for null input, so the repository adapter passes null along instead of failing here.
 */
package co.com.bancolombia.postgres.receivable.receivablepaymentdetail;

import co.com.bancolombia.model.receivable.receivablepaymentdetail.ReceivablesPaymentDetail;

import org.springframework.stereotype.Component;

@Component
public class ReceivablesPaymentDetailMapperImpl implements ReceivablesPaymentDetailMapper{
    @Override
    public ReceivablesPaymentDetailData toData(ReceivablesPaymentDetail receivablesPaymentDetail) {
        // Null in gives null out, and no row object is created.
        if ( receivablesPaymentDetail == null ) {
            return null;
        }

        ReceivablesPaymentDetailData receivablesPaymentDetailData = new ReceivablesPaymentDetailData();

        // Each value is copied one to one with no conversion or defaulting, so a null id or null
        // state in the domain object stays null in the row.
        receivablesPaymentDetailData.setId( receivablesPaymentDetail.getId() );
        receivablesPaymentDetailData.setPaidValue( receivablesPaymentDetail.getPaidValue() );
        receivablesPaymentDetailData.setPaymentDate( receivablesPaymentDetail.getPaymentDate() );
        receivablesPaymentDetailData.setState( receivablesPaymentDetail.getState() );
        receivablesPaymentDetailData.setCreatedAt( receivablesPaymentDetail.getCreatedAt() );
        receivablesPaymentDetailData.setReceivableId( receivablesPaymentDetail.getReceivableId() );
        receivablesPaymentDetailData.setPaymentApplicationId( receivablesPaymentDetail.getPaymentApplicationId() );

        return receivablesPaymentDetailData;
    }

    @Override
    public ReceivablesPaymentDetail toEntity(ReceivablesPaymentDetailData receivablesPaymentDetailData) {
        // Mirrors toData: null input yields null instead of an empty entity.
        if ( receivablesPaymentDetailData == null ) {
            return null;
        }

        // The builder collects the values and build() creates the entity only at the end, so any
        // field not set below would keep the builder's default.
        ReceivablesPaymentDetail.ReceivablesPaymentDetailBuilder receivablesPaymentDetail = ReceivablesPaymentDetail.builder();

        receivablesPaymentDetail.id( receivablesPaymentDetailData.getId() );
        receivablesPaymentDetail.paidValue( receivablesPaymentDetailData.getPaidValue() );
        receivablesPaymentDetail.paymentDate( receivablesPaymentDetailData.getPaymentDate() );
        receivablesPaymentDetail.state( receivablesPaymentDetailData.getState() );
        receivablesPaymentDetail.createdAt( receivablesPaymentDetailData.getCreatedAt() );
        receivablesPaymentDetail.receivableId( receivablesPaymentDetailData.getReceivableId() );
        receivablesPaymentDetail.paymentApplicationId( receivablesPaymentDetailData.getPaymentApplicationId() );

        return receivablesPaymentDetail.build();
    }
}
