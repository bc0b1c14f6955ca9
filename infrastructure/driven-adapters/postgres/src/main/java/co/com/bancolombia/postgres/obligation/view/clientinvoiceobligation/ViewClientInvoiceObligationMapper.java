/*
 * Declares the two conversions between the view row and the domain ViewClientInvoiceObligation.
 * Spring beans receive it by injection.
 */
package co.com.bancolombia.postgres.obligation.view.clientinvoiceobligation;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewClientInvoiceObligationMapper {

    /**
     * Turns a row read from the view into the domain object.
     */
    ViewClientInvoiceObligation toEntity(ViewClientInvoiceObligationData viewClientInvoiceObligationData);

    /**
     * Builds a row object from the domain object, the reverse of toEntity.
     */
    ViewClientInvoiceObligationData toData(ViewClientInvoiceObligation viewClientInvoiceObligation);

}
