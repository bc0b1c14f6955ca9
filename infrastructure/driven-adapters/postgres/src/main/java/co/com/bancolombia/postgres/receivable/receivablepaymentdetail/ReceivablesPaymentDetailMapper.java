/*
 * MapStruct contract for converting between the domain payment detail and its persistence row; the
 * spring component model makes the mapper an injectable bean.
 */
package co.com.bancolombia.postgres.receivable.receivablepaymentdetail;

import co.com.bancolombia.model.receivable.receivablepaymentdetail.ReceivablesPaymentDetail;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ReceivablesPaymentDetailMapper {
    ReceivablesPaymentDetailData toData(ReceivablesPaymentDetail receivablesPaymentDetail);
    ReceivablesPaymentDetail toEntity(ReceivablesPaymentDetailData receivablesPaymentDetailData);
}
