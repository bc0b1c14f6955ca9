package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;

import org.springframework.stereotype.Component;

@Component
public class ReceivableMapperImpl implements ReceivableMapper {

    @Override
    public Receivable toEntity(ReceivableData obligationData) {
        if ( obligationData == null ) {
            return null;
        }

        Receivable.ReceivableBuilder receivable = Receivable.builder();

        receivable.id( obligationData.getId() );
        receivable.clientId( obligationData.getClientId() );
        receivable.obligationId( obligationData.getObligationId() );
        receivable.value( obligationData.getValue() );
        receivable.paidValue( obligationData.getPaidValue() );
        receivable.state( obligationData.getState() );
        receivable.type( obligationData.getType() );
        receivable.description( obligationData.getDescription() );
        receivable.createdAt( obligationData.getCreatedAt() );
        receivable.updatedAt( obligationData.getUpdatedAt() );
        receivable.maintenanceId( obligationData.getMaintenanceId() );
        receivable.paymentInstructionId( obligationData.getPaymentInstructionId() );
        receivable.paymentId( obligationData.getPaymentId() );

        return receivable.build();
    }

    @Override
    public ReceivableData toData(Receivable obligation) {
        if ( obligation == null ) {
            return null;
        }

        ReceivableData receivableData = new ReceivableData();

        receivableData.setId( obligation.getId() );
        receivableData.setClientId( obligation.getClientId() );
        receivableData.setObligationId( obligation.getObligationId() );
        receivableData.setValue( obligation.getValue() );
        receivableData.setPaidValue( obligation.getPaidValue() );
        receivableData.setState( obligation.getState() );
        receivableData.setType( obligation.getType() );
        receivableData.setDescription( obligation.getDescription() );
        receivableData.setCreatedAt( obligation.getCreatedAt() );
        receivableData.setUpdatedAt( obligation.getUpdatedAt() );
        receivableData.setMaintenanceId( obligation.getMaintenanceId() );
        receivableData.setPaymentInstructionId( obligation.getPaymentInstructionId() );
        receivableData.setPaymentId( obligation.getPaymentId() );

        return receivableData;
    }
}
