/*
 * Converts ControlPaymentApplication records between the domain type and the persistence data
 * type, field by field through each side's builder. The two methods mirror each other. Each
 * returns null on null input, copies the nine scalar fields unchanged and copies the receivables
 * list into a fresh ArrayList.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ControlPaymentApplication;
import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ControlPaymentApplicationMapperImpl implements ControlPaymentApplicationMapper {

    @Override
    public ControlPaymentApplication toEntity(ControlPaymentApplicationData controlPaymentApplicationData) {
        // A null source yields null rather than an empty object, so callers must handle a null
        // result.
        if ( controlPaymentApplicationData == null ) {
            return null;
        }

        // The builder collects values one by one, so a field not set below keeps the builder's
        // default.
        ControlPaymentApplication.ControlPaymentApplicationBuilder controlPaymentApplication = ControlPaymentApplication.builder();

        controlPaymentApplication.createdAt( controlPaymentApplicationData.getCreatedAt() );
        controlPaymentApplication.nit( controlPaymentApplicationData.getNit() );
        controlPaymentApplication.accountNumber( controlPaymentApplicationData.getAccountNumber() );
        controlPaymentApplication.value( controlPaymentApplicationData.getValue() );
        controlPaymentApplication.nature( controlPaymentApplicationData.getNature() );
        controlPaymentApplication.description( controlPaymentApplicationData.getDescription() );
        controlPaymentApplication.conceptId( controlPaymentApplicationData.getConceptId() );
        controlPaymentApplication.obligation( controlPaymentApplicationData.getObligation() );
        controlPaymentApplication.processId( controlPaymentApplicationData.getProcessId() );
        // The list is copied, not its elements: the new ArrayList holds the same
        // ReceivableForControl objects. Editing a receivable through either side shows on both,
        // while adding or removing entries affects only one.
        List<ReceivableForControl> list = controlPaymentApplicationData.getReceivables();
        // When the source has no list, receivables is left unset on the builder instead of
        // becoming an empty list.
        if ( list != null ) {
            controlPaymentApplication.receivables( new ArrayList<ReceivableForControl>( list ) );
        }

        return controlPaymentApplication.build();
    }

    /**
     * Inverse of toEntity, with the same field order and the same null handling.
     */
    @Override
    public ControlPaymentApplicationData toData(ControlPaymentApplication controlPaymentApplication) {
        if ( controlPaymentApplication == null ) {
            return null;
        }

        ControlPaymentApplicationData.ControlPaymentApplicationDataBuilder controlPaymentApplicationData = ControlPaymentApplicationData.builder();

        controlPaymentApplicationData.createdAt( controlPaymentApplication.getCreatedAt() );
        controlPaymentApplicationData.nit( controlPaymentApplication.getNit() );
        controlPaymentApplicationData.accountNumber( controlPaymentApplication.getAccountNumber() );
        controlPaymentApplicationData.value( controlPaymentApplication.getValue() );
        controlPaymentApplicationData.nature( controlPaymentApplication.getNature() );
        controlPaymentApplicationData.description( controlPaymentApplication.getDescription() );
        controlPaymentApplicationData.conceptId( controlPaymentApplication.getConceptId() );
        controlPaymentApplicationData.obligation( controlPaymentApplication.getObligation() );
        controlPaymentApplicationData.processId( controlPaymentApplication.getProcessId() );
        // Because of this copy, later changes to the entity's list do not alter the data object's
        // list.
        List<ReceivableForControl> list = controlPaymentApplication.getReceivables();
        if ( list != null ) {
            controlPaymentApplicationData.receivables( new ArrayList<ReceivableForControl>( list ) );
        }

        return controlPaymentApplicationData.build();
    }
}
