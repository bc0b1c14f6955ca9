/*
 * Declares the two-way conversion between the ControlFinanceCharge domain model and its stored
 * row, offered as a Spring bean.
 */
package co.com.bancolombia.postgres.financecharge.conciliations;

import co.com.bancolombia.model.financecharge.ControlFinanceCharge;

import org.mapstruct.Mapper;

@Mapper(
        componentModel = "spring"
)
public interface ControlFinanceChargeMapper {
    ControlFinanceChargeData toData(ControlFinanceCharge controlFinanceCharge);
    ControlFinanceCharge toEntity(ControlFinanceChargeData controlFinanceChargeData);
}
