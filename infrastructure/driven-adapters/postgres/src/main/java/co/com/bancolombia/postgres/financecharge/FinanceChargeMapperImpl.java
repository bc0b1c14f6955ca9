/*
 * Converts finance charges between the domain model and the persistence row field by field,
 * returning null for null input. toEntity fills the domain builder from the row's getters, while
 * toData fills a new row through its setters. The only type change is the charge type id, which is
 * a Long in the row and an Integer in the domain.
 */
package co.com.bancolombia.postgres.financecharge;

import co.com.bancolombia.model.financecharge.FinanceCharge;

import org.springframework.stereotype.Component;

@Component
public class FinanceChargeMapperImpl implements FinanceChargeMapper {

    @Override
    public FinanceCharge toEntity(FinanceChargeData financeChargeData) {
        if ( financeChargeData == null ) {
            return null;
        }

        FinanceCharge.FinanceChargeBuilder financeCharge = FinanceCharge.builder();

        financeCharge.id( financeChargeData.getId() );
        financeCharge.obligationId( financeChargeData.getObligationId() );
        // Narrowed with intValue, so a row id above the int range wraps around. A null id is
        // skipped, and the builder field stays unset.
        if ( financeChargeData.getFinanceChargeTypeId() != null ) {
            financeCharge.financeChargeTypeId( financeChargeData.getFinanceChargeTypeId().intValue() );
        }
        financeCharge.createdAt( financeChargeData.getCreatedAt() );
        financeCharge.rate( financeChargeData.getRate() );
        financeCharge.value( financeChargeData.getValue() );
        financeCharge.principalBalance( financeChargeData.getPrincipalBalance() );
        financeCharge.daysNumber( financeChargeData.getDaysNumber() );
        financeCharge.processType( financeChargeData.getProcessType() );
        financeCharge.uuid( financeChargeData.getUuid() );

        return financeCharge.build();
    }

    @Override
    public FinanceChargeData toData(FinanceCharge financeCharge) {
        if ( financeCharge == null ) {
            return null;
        }

        FinanceChargeData financeChargeData = new FinanceChargeData();

        financeChargeData.setId( financeCharge.getId() );
        financeChargeData.setObligationId( financeCharge.getObligationId() );
        // Widened to long without loss. When the domain id is null the setter is never called, so
        // the new row keeps null there.
        if ( financeCharge.getFinanceChargeTypeId() != null ) {
            financeChargeData.setFinanceChargeTypeId( financeCharge.getFinanceChargeTypeId().longValue() );
        }
        financeChargeData.setCreatedAt( financeCharge.getCreatedAt() );
        financeChargeData.setRate( financeCharge.getRate() );
        financeChargeData.setValue( financeCharge.getValue() );
        financeChargeData.setPrincipalBalance( financeCharge.getPrincipalBalance() );
        financeChargeData.setDaysNumber( financeCharge.getDaysNumber() );
        financeChargeData.setProcessType( financeCharge.getProcessType() );
        financeChargeData.setUuid( financeCharge.getUuid() );

        return financeChargeData;
    }
}
