/*
 * Declares conversion between the grouped movement-total row and its domain model; targets without
 * a matching source property are skipped without warning.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetail;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface ViewAccountingMovementDetailMapper {

    ViewAccountingMovementDetail toEntity(ViewAccountingMovementDetailData viewAccountingMovementDetailData);

    ViewAccountingMovementDetailData toData(ViewAccountingMovementDetail viewAccountingMovementDetail);
}
