package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.ReceivableInfo;

import org.springframework.stereotype.Component;

@Component
public class ReceivableInfoMapperImpl implements ReceivableInfoMapper {

    @Override
    public ReceivableInfo toEntity(ReceivableInfoData obligationData) {
        if ( obligationData == null ) {
            return null;
        }

        ReceivableInfo.ReceivableInfoBuilder receivableInfo = ReceivableInfo.builder();

        receivableInfo.id( obligationData.getId() );
        receivableInfo.clientId( obligationData.getClientId() );
        receivableInfo.obligationId( obligationData.getObligationId() );
        receivableInfo.value( obligationData.getValue() );
        receivableInfo.paidValue( obligationData.getPaidValue() );
        receivableInfo.state( stateToState( obligationData.getState() ) );
        receivableInfo.type( typeToType( obligationData.getType() ) );
        receivableInfo.description( obligationData.getDescription() );
        receivableInfo.createdAt( obligationData.getCreatedAt() );
        receivableInfo.updatedAt( obligationData.getUpdatedAt() );
        receivableInfo.maintenanceId( obligationData.getMaintenanceId() );
        receivableInfo.paymentInstructionId( obligationData.getPaymentInstructionId() );
        receivableInfo.paymentId( obligationData.getPaymentId() );
        receivableInfo.paidTotal( obligationData.getPaidTotal() );

        return receivableInfo.build();
    }

    @Override
    public ReceivableInfoData toData(ReceivableInfo obligation) {
        if ( obligation == null ) {
            return null;
        }

        ReceivableInfoData receivableInfoData = new ReceivableInfoData();

        receivableInfoData.setId( obligation.getId() );
        receivableInfoData.setClientId( obligation.getClientId() );
        receivableInfoData.setObligationId( obligation.getObligationId() );
        receivableInfoData.setValue( obligation.getValue() );
        receivableInfoData.setPaidValue( obligation.getPaidValue() );
        receivableInfoData.setState( stateToState1( obligation.getState() ) );
        receivableInfoData.setType( typeToType1( obligation.getType() ) );
        receivableInfoData.setDescription( obligation.getDescription() );
        receivableInfoData.setCreatedAt( obligation.getCreatedAt() );
        receivableInfoData.setUpdatedAt( obligation.getUpdatedAt() );
        receivableInfoData.setMaintenanceId( obligation.getMaintenanceId() );
        receivableInfoData.setPaymentInstructionId( obligation.getPaymentInstructionId() );
        receivableInfoData.setPaymentId( obligation.getPaymentId() );
        receivableInfoData.setPaidTotal( obligation.getPaidTotal() );

        return receivableInfoData;
    }

    protected ReceivableInfo.State stateToState(Receivable.State state) {
        if ( state == null ) {
            return null;
        }

        ReceivableInfo.State state1;

        switch ( state ) {
            case CREATED: state1 = ReceivableInfo.State.CREATED;
            break;
            case ANNULLED: state1 = ReceivableInfo.State.ANNULLED;
            break;
            case PAID: state1 = ReceivableInfo.State.PAID;
            break;
            case PAID_PARTIAL: state1 = ReceivableInfo.State.PAID_PARTIAL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + state );
        }

        return state1;
    }

    protected ReceivableInfo.Type typeToType(Receivable.Type type) {
        if ( type == null ) {
            return null;
        }

        ReceivableInfo.Type type1;

        switch ( type ) {
            case DPP: type1 = ReceivableInfo.Type.DPP;
            break;
            case MTTO: type1 = ReceivableInfo.Type.MTTO;
            break;
            case ARED: type1 = ReceivableInfo.Type.ARED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + type );
        }

        return type1;
    }

    protected Receivable.State stateToState1(ReceivableInfo.State state) {
        if ( state == null ) {
            return null;
        }

        Receivable.State state1;

        switch ( state ) {
            case CREATED: state1 = Receivable.State.CREATED;
            break;
            case ANNULLED: state1 = Receivable.State.ANNULLED;
            break;
            case PAID: state1 = Receivable.State.PAID;
            break;
            case PAID_PARTIAL: state1 = Receivable.State.PAID_PARTIAL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + state );
        }

        return state1;
    }

    protected Receivable.Type typeToType1(ReceivableInfo.Type type) {
        if ( type == null ) {
            return null;
        }

        Receivable.Type type1;

        switch ( type ) {
            case DPP: type1 = Receivable.Type.DPP;
            break;
            case MTTO: type1 = Receivable.Type.MTTO;
            break;
            case ARED: type1 = Receivable.Type.ARED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + type );
        }

        return type1;
    }
}
