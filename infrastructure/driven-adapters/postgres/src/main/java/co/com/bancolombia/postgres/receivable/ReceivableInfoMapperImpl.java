/*
 * Converts field by field in both directions between ReceivableInfoData rows and ReceivableInfo
 * domain objects, including the paid total. State and type use a different enum type on each side,
 * so they go through four switch helpers that match constants by name. A null argument yields
 * null. A constant that the switches do not list throws IllegalArgumentException, and inside a
 * mapped Flux that ends the stream with the error.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.ReceivableInfo;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that ReceivableRepositoryAdapter can inject it through the
 * ReceivableInfoMapper type.
 */
@Component
public class ReceivableInfoMapperImpl implements ReceivableInfoMapper {

    @Override
    public ReceivableInfo toEntity(ReceivableInfoData receivableInfoData) {
        if ( receivableInfoData == null ) {
            return null;
        }

        ReceivableInfo.ReceivableInfoBuilder receivableInfo = ReceivableInfo.builder();

        receivableInfo.id( receivableInfoData.getId() );
        receivableInfo.clientId( receivableInfoData.getClientId() );
        receivableInfo.obligationId( receivableInfoData.getObligationId() );
        receivableInfo.value( receivableInfoData.getValue() );
        receivableInfo.paidValue( receivableInfoData.getPaidValue() );
        // The data side holds Receivable.State and Receivable.Type, so these are converted to
        // ReceivableInfo's own enums.
        receivableInfo.state( stateToState( receivableInfoData.getState() ) );
        receivableInfo.type( typeToType( receivableInfoData.getType() ) );
        receivableInfo.description( receivableInfoData.getDescription() );
        receivableInfo.createdAt( receivableInfoData.getCreatedAt() );
        receivableInfo.updatedAt( receivableInfoData.getUpdatedAt() );
        receivableInfo.maintenanceId( receivableInfoData.getMaintenanceId() );
        receivableInfo.paymentInstructionId( receivableInfoData.getPaymentInstructionId() );
        receivableInfo.paymentId( receivableInfoData.getPaymentId() );
        // paidTotal is null for receivables with no applied payment details on or before the query
        // date, and that null is carried over unchanged.
        receivableInfo.paidTotal( receivableInfoData.getPaidTotal() );

        return receivableInfo.build();
    }

    @Override
    public ReceivableInfoData toData(ReceivableInfo receivableInfo) {
        if ( receivableInfo == null ) {
            return null;
        }

        // Built with the no-arg constructor and setters, the reverse of the builder path above.
        ReceivableInfoData receivableInfoData = new ReceivableInfoData();

        receivableInfoData.setId( receivableInfo.getId() );
        receivableInfoData.setClientId( receivableInfo.getClientId() );
        receivableInfoData.setObligationId( receivableInfo.getObligationId() );
        receivableInfoData.setValue( receivableInfo.getValue() );
        receivableInfoData.setPaidValue( receivableInfo.getPaidValue() );
        // Converts back to Receivable.State and Receivable.Type, which the data class stores.
        receivableInfoData.setState( stateToState1( receivableInfo.getState() ) );
        receivableInfoData.setType( typeToType1( receivableInfo.getType() ) );
        receivableInfoData.setDescription( receivableInfo.getDescription() );
        receivableInfoData.setCreatedAt( receivableInfo.getCreatedAt() );
        receivableInfoData.setUpdatedAt( receivableInfo.getUpdatedAt() );
        receivableInfoData.setMaintenanceId( receivableInfo.getMaintenanceId() );
        receivableInfoData.setPaymentInstructionId( receivableInfo.getPaymentInstructionId() );
        receivableInfoData.setPaymentId( receivableInfo.getPaymentId() );
        receivableInfoData.setPaidTotal( receivableInfo.getPaidTotal() );

        return receivableInfoData;
    }

    /**
     * Maps by constant name; for example, Receivable.State.PAID_PARTIAL becomes
     * ReceivableInfo.State.PAID_PARTIAL.
     */
    protected ReceivableInfo.State stateToState(Receivable.State state) {
        if ( state == null ) {
            return null;
        }

        ReceivableInfo.State state1;

        // The null check above keeps null out of this switch, which would otherwise throw
        // NullPointerException.
        switch ( state ) {
            case CREATED: state1 = ReceivableInfo.State.CREATED;
            break;
            case ANNULLED: state1 = ReceivableInfo.State.ANNULLED;
            break;
            case PAID: state1 = ReceivableInfo.State.PAID;
            break;
            case PAID_PARTIAL: state1 = ReceivableInfo.State.PAID_PARTIAL;
            break;
            // Any Receivable.State constant other than the four handled here fails the whole
            // mapping instead of becoming null.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + state );
        }

        return state1;
    }

    /**
     * Same name-based mapping for the three receivable types; a constant not listed throws.
     */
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

    /**
     * Inverse of stateToState; both must list the same constants, or a round trip can fail in one
     * direction.
     */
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

    /**
     * Inverse of typeToType, with the same three constants.
     */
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
