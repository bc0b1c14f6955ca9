/*
 * Declares two-way conversion between the view row and the domain ViewPaybackDraftInfo, which
 * ViewPaybackDraftInfoMapperImpl implements by copying each property.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftinfo;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewPaybackDraftInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewPaybackDraftInfoMapper {

    ViewPaybackDraftInfo toEntity(ViewPaybackDraftInfoData viewPaybackDraftInfoData);

    ViewPaybackDraftInfoData toData(ViewPaybackDraftInfo viewPaybackDraftInfo);
}
