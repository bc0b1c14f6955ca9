/*
 * Declares two-way conversion between the domain ObligationInvoice and its table row;
 * componentModel spring exposes the implementation as a Spring bean.
 */
package co.com.bancolombia.postgres.obligation.invoice;

import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ObligationInvoiceMapper {
    ObligationInvoice toEntity(ObligationInvoiceData obligationInvoiceData);

    ObligationInvoiceData toData(ObligationInvoice obligationInvoice);
}
