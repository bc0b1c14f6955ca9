/*
 * Declares the two-way conversion between the domain finance charge and its table row, registered
 * as a Spring bean.
 */
package co.com.bancolombia.postgres.financecharge;

import co.com.bancolombia.model.financecharge.FinanceCharge;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface FinanceChargeMapper {

  FinanceCharge toEntity(FinanceChargeData financeChargeData);

  FinanceChargeData toData(FinanceCharge financeCharge);

}
