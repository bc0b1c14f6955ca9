/*
 * Declares the two-way conversion between view row and domain model, injected into the adapter as
 * a Spring component.
 */
package co.com.bancolombia.postgres.obligation.view.obligationratepaymentinfo;

import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

/**
 * With the IGNORE policy, target properties that have no matching source are left unset instead of
 * being reported.
 */
@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface ViewObligationRatePaymentInfoMapper {
    ViewObligationRatePaymentInfo toEntity(ViewObligationRatePaymentInfoData modelData);
    ViewObligationRatePaymentInfoData toData(ViewObligationRatePaymentInfo modelEntity);
}
