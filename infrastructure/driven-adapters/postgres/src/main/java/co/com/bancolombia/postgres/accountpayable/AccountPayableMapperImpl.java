/*
 * Converts account payables between the domain model and the database row, copying the same
 * thirteen properties each way, identifier included, and returning null for null input. The domain
 * side is built through its builder, while the row is filled through a no-argument constructor and
 * setters.
 */
package co.com.bancolombia.postgres.accountpayable;

import co.com.bancolombia.model.accountpayable.AccountPayable;

import org.springframework.stereotype.Component;

@Component
public class AccountPayableMapperImpl implements AccountPayableMapper {

    @Override
    public AccountPayable toEntity(AccountPayableData accountPayableData) {
        // Null in gives null out; rows emitted by a Reactor stream are never null, so the
        // adapter's map calls always get a real row.
        if ( accountPayableData == null ) {
            return null;
        }

        AccountPayable.AccountPayableBuilder accountPayable = AccountPayable.builder();

        // The identifier is carried over, so a model read from the database and saved again keeps
        // its id.
        accountPayable.id( accountPayableData.getId() );
        accountPayable.clientId( accountPayableData.getClientId() );
        accountPayable.obligationId( accountPayableData.getObligationId() );
        accountPayable.maintenanceId( accountPayableData.getMaintenanceId() );
        accountPayable.createdAt( accountPayableData.getCreatedAt() );
        accountPayable.value( accountPayableData.getValue() );
        accountPayable.paidValue( accountPayableData.getPaidValue() );
        accountPayable.state( accountPayableData.getState() );
        accountPayable.codeMaintenanceType( accountPayableData.getCodeMaintenanceType() );
        accountPayable.description( accountPayableData.getDescription() );
        accountPayable.updatedAt( accountPayableData.getUpdatedAt() );
        accountPayable.bankAccount( accountPayableData.getBankAccount() );
        accountPayable.gmf( accountPayableData.getGmf() );

        return accountPayable.build();
    }

    @Override
    public AccountPayableData toData(AccountPayable accountPayable) {
        if ( accountPayable == null ) {
            return null;
        }

        // Built with setters rather than a builder; each of the thirteen properties is overwritten
        // from the model, nulls included, so none keeps a constructor default.
        AccountPayableData accountPayableData = new AccountPayableData();

        // Copying the id matters to saves: Spring Data treats a row with an id as an update of
        // that row and a row without one as an insert.
        accountPayableData.setId( accountPayable.getId() );
        accountPayableData.setClientId( accountPayable.getClientId() );
        accountPayableData.setObligationId( accountPayable.getObligationId() );
        accountPayableData.setMaintenanceId( accountPayable.getMaintenanceId() );
        accountPayableData.setCreatedAt( accountPayable.getCreatedAt() );
        accountPayableData.setValue( accountPayable.getValue() );
        accountPayableData.setPaidValue( accountPayable.getPaidValue() );
        accountPayableData.setState( accountPayable.getState() );
        accountPayableData.setCodeMaintenanceType( accountPayable.getCodeMaintenanceType() );
        accountPayableData.setDescription( accountPayable.getDescription() );
        accountPayableData.setUpdatedAt( accountPayable.getUpdatedAt() );
        accountPayableData.setBankAccount( accountPayable.getBankAccount() );
        accountPayableData.setGmf( accountPayable.getGmf() );

        return accountPayableData;
    }
}
