/*
 * Copies every field listed here in both directions between ReceivableData and Receivable, and
 * null input gives null. No enum conversion is needed because both sides use the same State and
 * Type types.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;

import org.springframework.stereotype.Component;

/**
 * Spring bean injected into ReceivableRepositoryAdapter as the ReceivableMapper.
 */
@Component
public class ReceivableMapperImpl implements ReceivableMapper {

    @Override
    public Receivable toEntity(ReceivableData receivableData) {
        if ( receivableData == null ) {
            return null;
        }

        // Rows from getAllBalanceByDate fill only clientId and value, so entities built from them
        // leave the other fields unset.
        Receivable.ReceivableBuilder receivable = Receivable.builder();

        receivable.id( receivableData.getId() );
        receivable.clientId( receivableData.getClientId() );
        receivable.obligationId( receivableData.getObligationId() );
        receivable.value( receivableData.getValue() );
        receivable.paidValue( receivableData.getPaidValue() );
        // There is no paid total here; that figure travels only through ReceivableInfoMapperImpl.
        receivable.state( receivableData.getState() );
        receivable.type( receivableData.getType() );
        receivable.description( receivableData.getDescription() );
        receivable.createdAt( receivableData.getCreatedAt() );
        receivable.updatedAt( receivableData.getUpdatedAt() );
        receivable.maintenanceId( receivableData.getMaintenanceId() );
        receivable.paymentInstructionId( receivableData.getPaymentInstructionId() );
        receivable.paymentId( receivableData.getPaymentId() );

        return receivable.build();
    }

    @Override
    public ReceivableData toData(Receivable receivable) {
        if ( receivable == null ) {
            return null;
        }

        // Used before save, so a null id copied here makes Spring Data insert a new row, and a set
        // id updates that row.
        ReceivableData receivableData = new ReceivableData();

        receivableData.setId( receivable.getId() );
        receivableData.setClientId( receivable.getClientId() );
        receivableData.setObligationId( receivable.getObligationId() );
        receivableData.setValue( receivable.getValue() );
        receivableData.setPaidValue( receivable.getPaidValue() );
        receivableData.setState( receivable.getState() );
        receivableData.setType( receivable.getType() );
        receivableData.setDescription( receivable.getDescription() );
        receivableData.setCreatedAt( receivable.getCreatedAt() );
        receivableData.setUpdatedAt( receivable.getUpdatedAt() );
        receivableData.setMaintenanceId( receivable.getMaintenanceId() );
        receivableData.setPaymentInstructionId( receivable.getPaymentInstructionId() );
        receivableData.setPaymentId( receivable.getPaymentId() );

        return receivableData;
    }
}
