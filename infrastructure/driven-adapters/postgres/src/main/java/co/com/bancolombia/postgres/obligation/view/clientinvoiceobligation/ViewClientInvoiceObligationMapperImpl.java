/*
 * Converts between view rows and the domain ViewClientInvoiceObligation by copying sixteen
 * same-named fields one at a time, with no type or value conversion. toEntity fills the domain
 * builder and calls build once at the end. toData fills a fresh row through the no-argument
 * constructor and setters. Both directions return null for null input, so they handle the same
 * sixteen values symmetrically.
 */
package co.com.bancolombia.postgres.obligation.view.clientinvoiceobligation;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;

import org.springframework.stereotype.Component;

@Component
public class ViewClientInvoiceObligationMapperImpl implements ViewClientInvoiceObligationMapper {

    @Override
    public ViewClientInvoiceObligation toEntity(ViewClientInvoiceObligationData viewClientInvoiceObligationData) {
        // A null source gives null, not an object with empty fields. A Reactor stream never emits
        // null, so this branch matters only for direct callers.
        if ( viewClientInvoiceObligationData == null ) {
            return null;
        }

        // Values are collected on the builder first and turned into the domain object by the
        // single build call at the end.
        ViewClientInvoiceObligation.ViewClientInvoiceObligationBuilder viewClientInvoiceObligation = ViewClientInvoiceObligation.builder();

        // Values are passed by reference. String, Long, LocalDate and BigDecimal are immutable, so
        // the row and the domain object can share them without one changing the other.
        viewClientInvoiceObligation.id( viewClientInvoiceObligationData.getId() );
        viewClientInvoiceObligation.nitClient( viewClientInvoiceObligationData.getNitClient() );
        viewClientInvoiceObligation.shortNameClient( viewClientInvoiceObligationData.getShortNameClient() );
        viewClientInvoiceObligation.nitProvider( viewClientInvoiceObligationData.getNitProvider() );
        viewClientInvoiceObligation.shortNameProvider( viewClientInvoiceObligationData.getShortNameProvider() );
        viewClientInvoiceObligation.nitPayer( viewClientInvoiceObligationData.getNitPayer() );
        viewClientInvoiceObligation.shortNamePayer( viewClientInvoiceObligationData.getShortNamePayer() );
        viewClientInvoiceObligation.productName( viewClientInvoiceObligationData.getProductName() );
        viewClientInvoiceObligation.modality( viewClientInvoiceObligationData.getModality() );
        viewClientInvoiceObligation.numberInvoice( viewClientInvoiceObligationData.getNumberInvoice() );
        viewClientInvoiceObligation.numberObligation( viewClientInvoiceObligationData.getNumberObligation() );
        // Null dates stay null, because nothing here supplies defaults. Callers must cope with a
        // missing first or last payment date.
        viewClientInvoiceObligation.dateFirstPayment( viewClientInvoiceObligationData.getDateFirstPayment() );
        viewClientInvoiceObligation.dateLastPayment( viewClientInvoiceObligationData.getDateLastPayment() );
        // The BigDecimal keeps its scale: 1.50 stays 1.50 and does not become 1.5.
        viewClientInvoiceObligation.moratoriumRate( viewClientInvoiceObligationData.getMoratoriumRate() );
        viewClientInvoiceObligation.disbursementDate( viewClientInvoiceObligationData.getDisbursementDate() );
        // daysWithCost stays a Long on both sides, so a null count is not turned into zero.
        viewClientInvoiceObligation.daysWithCost( viewClientInvoiceObligationData.getDaysWithCost() );

        return viewClientInvoiceObligation.build();
    }

    @Override
    public ViewClientInvoiceObligationData toData(ViewClientInvoiceObligation viewClientInvoiceObligation) {
        // Mirrors toEntity: null in gives null out.
        if ( viewClientInvoiceObligation == null ) {
            return null;
        }

        // This needs the no-argument constructor from Lombok on the row class; without it, this
        // line does not compile.
        ViewClientInvoiceObligationData viewClientInvoiceObligationData = new ViewClientInvoiceObligationData();

        // The id is copied unchanged, null included.
        viewClientInvoiceObligationData.setId( viewClientInvoiceObligation.getId() );
        viewClientInvoiceObligationData.setNitClient( viewClientInvoiceObligation.getNitClient() );
        viewClientInvoiceObligationData.setShortNameClient( viewClientInvoiceObligation.getShortNameClient() );
        viewClientInvoiceObligationData.setNitProvider( viewClientInvoiceObligation.getNitProvider() );
        viewClientInvoiceObligationData.setShortNameProvider( viewClientInvoiceObligation.getShortNameProvider() );
        viewClientInvoiceObligationData.setNitPayer( viewClientInvoiceObligation.getNitPayer() );
        viewClientInvoiceObligationData.setShortNamePayer( viewClientInvoiceObligation.getShortNamePayer() );
        viewClientInvoiceObligationData.setProductName( viewClientInvoiceObligation.getProductName() );
        viewClientInvoiceObligationData.setModality( viewClientInvoiceObligation.getModality() );
        viewClientInvoiceObligationData.setNumberInvoice( viewClientInvoiceObligation.getNumberInvoice() );
        viewClientInvoiceObligationData.setNumberObligation( viewClientInvoiceObligation.getNumberObligation() );
        viewClientInvoiceObligationData.setDateFirstPayment( viewClientInvoiceObligation.getDateFirstPayment() );
        viewClientInvoiceObligationData.setDateLastPayment( viewClientInvoiceObligation.getDateLastPayment() );
        viewClientInvoiceObligationData.setMoratoriumRate( viewClientInvoiceObligation.getMoratoriumRate() );
        viewClientInvoiceObligationData.setDisbursementDate( viewClientInvoiceObligation.getDisbursementDate() );
        viewClientInvoiceObligationData.setDaysWithCost( viewClientInvoiceObligation.getDaysWithCost() );

        // The returned row is a new object that shares its field values with the domain object.
        return viewClientInvoiceObligationData;
    }

}
