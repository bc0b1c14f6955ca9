/*
 * MapStruct contract for converting between AccountingMovementDetailData rows and
 * AccountingMovementDetail domain objects, registered as a Spring bean through componentModel
 * spring.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingMovementDetail;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface AccountingMovementDetailMapper {
    AccountingMovementDetail toEntity(AccountingMovementDetailData accountingMovementDetailData);
    AccountingMovementDetailData toData(AccountingMovementDetail accountingMovementDetail);
}
