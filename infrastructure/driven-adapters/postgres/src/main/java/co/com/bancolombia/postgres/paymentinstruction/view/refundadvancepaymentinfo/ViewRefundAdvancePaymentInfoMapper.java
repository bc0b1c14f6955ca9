/*
 * MapStruct generates a Spring bean that converts in both directions between this view row and the
 * domain ViewRefundAdvancePaymentInfo, matching properties by name.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewRefundAdvancePaymentInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewRefundAdvancePaymentInfoMapper {
    ViewRefundAdvancePaymentInfo toEntity(ViewRefundAdvancePaymentInfoData data);
    ViewRefundAdvancePaymentInfoData toData(ViewRefundAdvancePaymentInfo entity);
}
