/*
 * Declares conversion between the persisted movement view row and the domain movement in both
 * directions. The implementation is exposed as a Spring bean.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovement;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewAccountingMovementMapper {
  ViewAccountingMovement toEntity(ViewAccountingMovementData accountingMovementData);

  ViewAccountingMovementData toData(ViewAccountingMovement viewAccountingMovement);
}
