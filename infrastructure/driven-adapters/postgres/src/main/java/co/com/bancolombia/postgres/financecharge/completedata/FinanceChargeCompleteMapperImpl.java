/*
 * Implements the finance charge mapper by hand as a Spring component. Each direction rejects null
 * up front, then copies the same eleven fields one for one, so a value read and written back is
 * unchanged. The model side is built through its builder. The row side is filled through setters
 * on a no-argument instance. Neither direction converts, renames or checks any value.
 */
package co.com.bancolombia.postgres.financecharge.completedata;

import co.com.bancolombia.model.financecharge.completedata.FinanceChargeComplete;

import org.springframework.stereotype.Component;

@Component
public class FinanceChargeCompleteMapperImpl implements FinanceChargeCompleteMapper {


    @Override
    public FinanceChargeComplete toModel(FinanceChargeCompleteData financeChargeCompleteData) {
        // Null input gives null output rather than an exception, so callers mapping an optional
        // row must handle a null model.
        if ( financeChargeCompleteData == null ) {
            return null;
        }

        // The builder collects every field before build() creates the model, so the model never
        // appears half filled.
        FinanceChargeComplete.FinanceChargeCompleteBuilder financeChargeComplete = FinanceChargeComplete.builder();

        financeChargeComplete.id( financeChargeCompleteData.getId() );
        financeChargeComplete.obligationId( financeChargeCompleteData.getObligationId() );
        financeChargeComplete.financeChargeTypeId( financeChargeCompleteData.getFinanceChargeTypeId() );
        financeChargeComplete.createdAt( financeChargeCompleteData.getCreatedAt() );
        financeChargeComplete.rate( financeChargeCompleteData.getRate() );
        // The row's value field holds what is stored in finance_charge_value. A row with 1500.25
        // there yields a model whose value is 1500.25.
        financeChargeComplete.value( financeChargeCompleteData.getValue() );
        financeChargeComplete.principalBalance( financeChargeCompleteData.getPrincipalBalance() );
        financeChargeComplete.daysNumber( financeChargeCompleteData.getDaysNumber() );
        financeChargeComplete.processType( financeChargeCompleteData.getProcessType() );
        financeChargeComplete.uuid( financeChargeCompleteData.getUuid() );
        financeChargeComplete.accumulated( financeChargeCompleteData.getAccumulated() );

        // Fields are passed by reference. BigDecimal, LocalDateTime and String are immutable, so
        // the row and model share no changeable state.
        return financeChargeComplete.build();
    }

    @Override
    public FinanceChargeCompleteData toData(FinanceChargeComplete financeChargeComplete) {
        // Same null rule as toModel, so mapping a null model before a save passes null on.
        if ( financeChargeComplete == null ) {
            return null;
        }

        // Uses the no-argument constructor plus setters, mirroring how Spring Data creates rows.
        FinanceChargeCompleteData financeChargeCompleteData = new FinanceChargeCompleteData();

        // A null id is copied as null, which Spring Data treats as a new row when saving.
        financeChargeCompleteData.setId( financeChargeComplete.getId() );
        financeChargeCompleteData.setObligationId( financeChargeComplete.getObligationId() );
        financeChargeCompleteData.setFinanceChargeTypeId( financeChargeComplete.getFinanceChargeTypeId() );
        financeChargeCompleteData.setCreatedAt( financeChargeComplete.getCreatedAt() );
        financeChargeCompleteData.setRate( financeChargeComplete.getRate() );
        financeChargeCompleteData.setValue( financeChargeComplete.getValue() );
        financeChargeCompleteData.setPrincipalBalance( financeChargeComplete.getPrincipalBalance() );
        financeChargeCompleteData.setDaysNumber( financeChargeComplete.getDaysNumber() );
        financeChargeCompleteData.setProcessType( financeChargeComplete.getProcessType() );
        financeChargeCompleteData.setUuid( financeChargeComplete.getUuid() );
        financeChargeCompleteData.setAccumulated( financeChargeComplete.getAccumulated() );

        return financeChargeCompleteData;
    }
}
