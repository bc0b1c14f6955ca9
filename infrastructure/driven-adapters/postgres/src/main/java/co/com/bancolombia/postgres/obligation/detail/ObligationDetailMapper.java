/*
 * MapStruct generates a Spring bean converting between domain ObligationDetail and persistence
 * ObligationDetailData in both directions.
 */
package co.com.bancolombia.postgres.obligation.detail;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ObligationDetailMapper {
    ObligationDetail toEntity(ObligationDetailData obligationDetailData);

    ObligationDetailData toData(ObligationDetail obligationDetail);
}
