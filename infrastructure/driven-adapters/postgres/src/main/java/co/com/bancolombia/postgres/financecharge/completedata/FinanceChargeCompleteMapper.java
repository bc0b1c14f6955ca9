/*
 * Declares two-way conversion between the stored finance charge row and the domain model. It is
 * registered as a Spring bean so adapters can inject it.
 */
package co.com.bancolombia.postgres.financecharge.completedata;

import co.com.bancolombia.model.financecharge.completedata.FinanceChargeComplete;

import org.mapstruct.Mapper;
import org.mapstruct.MappingConstants;

@Mapper(componentModel = MappingConstants.ComponentModel.SPRING)
public interface FinanceChargeCompleteMapper {
    FinanceChargeComplete toModel(FinanceChargeCompleteData financeChargeCompleteData);

    FinanceChargeCompleteData toData(FinanceChargeComplete financeChargeComplete);
}
