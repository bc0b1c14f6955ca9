/*
 * Declares the two-way conversion between the detailed view row and its domain model, exposed as a
 * Spring component for injection.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetailInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewAccountingMovementDetailInfoMapper {

    ViewAccountingMovementDetailInfo toEntity(ViewAccountingMovementDetailInfoData viewAccountingMovementDetailInfoData);

    ViewAccountingMovementDetailInfoData toData(ViewAccountingMovementDetailInfo viewAccountingMovementDetailInfo);
}
