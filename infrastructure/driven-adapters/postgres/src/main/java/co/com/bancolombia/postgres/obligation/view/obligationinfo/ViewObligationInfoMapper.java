/*
 * MapStruct generates a Spring bean that converts between the view row and the domain
 * ViewObligationInfo, and maps a domain object onto that same type.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewObligationInfoMapper {

    ViewObligationInfo toEntity(ViewObligationInfoData dataObject);

    ViewObligationInfoData toData(ViewObligationInfo entity);

    ViewObligationInfo copyData(ViewObligationInfo entity);

}
