/*
 * Copies the two id fields between the domain object and the table row through each side's
 * builder, so the persistence layer can convert in both directions; a null input yields null
 * rather than an empty object.
 */
package co.com.bancolombia.postgres.obligation.invoice;

import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;

import org.springframework.stereotype.Component;

@Component
public class ObligationInvoiceMapperImpl implements ObligationInvoiceMapper {

    @Override
    public ObligationInvoice toEntity(ObligationInvoiceData obligationInvoiceData) {
        // Null in gives null out, so a caller mapping an absent row gets no entity.
        if ( obligationInvoiceData == null ) {
            return null;
        }

        ObligationInvoice.ObligationInvoiceBuilder obligationInvoice = ObligationInvoice.builder();

        obligationInvoice.obligationId( obligationInvoiceData.getObligationId() );
        obligationInvoice.invoiceId( obligationInvoiceData.getInvoiceId() );

        return obligationInvoice.build();
    }

    @Override
    public ObligationInvoiceData toData(ObligationInvoice obligationInvoice) {
        if ( obligationInvoice == null ) {
            return null;
        }

        ObligationInvoiceData.ObligationInvoiceDataBuilder obligationInvoiceData = ObligationInvoiceData.builder();

        // Field values pass through unchanged, null ids included.
        obligationInvoiceData.obligationId( obligationInvoice.getObligationId() );
        obligationInvoiceData.invoiceId( obligationInvoice.getInvoiceId() );

        return obligationInvoiceData.build();
    }
}
