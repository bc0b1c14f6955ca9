/*
 * Copies a view obligation between the persistence row type and the domain model in both
 * directions, field by field. toEntity fills the domain builder from the row's getters, and toData
 * fills a new row object through its setters. Both return null for a null input, so a missing row
 * stays missing instead of becoming an empty object. Only the discount value changes type on the
 * way: it is a BigDecimal in the domain and a floating-point number in the row. The class is a
 * Spring component, so the repository adapter receives it by injection.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class ViewObligationMapperImpl implements ViewObligationMapper {

    /**
     * Builder calls only record values, so their order has no effect, and the object exists only
     * after build(). A field added to both types must be copied here and in toData, or it keeps
     * its default after a round trip.
     */
    @Override
    public ViewObligation toEntity(ViewObligationData obligationData) {
        if ( obligationData == null ) {
            return null;
        }

        // The builder type carries two type parameters. The wildcards accept it without naming
        // them, which is enough because only the finished build() result leaves this method.
        ViewObligation.ViewObligationBuilder<?, ?> viewObligation = ViewObligation.builder();

        viewObligation.id( obligationData.getId() );
        viewObligation.obligationId( obligationData.getObligationId() );
        viewObligation.obligationNumber( obligationData.getObligationNumber() );
        viewObligation.state( obligationData.getState() );
        viewObligation.placementDate( obligationData.getPlacementDate() );
        viewObligation.netDueDate( obligationData.getNetDueDate() );
        viewObligation.totalDueDate( obligationData.getTotalDueDate() );
        viewObligation.remunerativeRate( obligationData.getRemunerativeRate() );
        viewObligation.fixedRemunerativeRate( obligationData.getFixedRemunerativeRate() );
        viewObligation.providerRate( obligationData.getProviderRate() );
        viewObligation.amortizationRate( obligationData.getAmortizationRate() );
        viewObligation.prepaymentRate( obligationData.getPrepaymentRate() );
        viewObligation.vpdActive( obligationData.getVpdActive() );
        viewObligation.initialCapital( obligationData.getInitialCapital() );
        // canceledDate and sharedDiscountValue are set here in field order but at the end of
        // toData. Call order does not matter; what matters is that each field appears in both
        // methods.
        viewObligation.canceledDate( obligationData.getCanceledDate() );
        viewObligation.sharedDiscountValue( obligationData.getSharedDiscountValue() );
        viewObligation.principalBalance( obligationData.getPrincipalBalance() );
        viewObligation.remunerativeBalance( obligationData.getRemunerativeBalance() );
        viewObligation.moratoriumBalance( obligationData.getMoratoriumBalance() );
        viewObligation.receivablesBalance( obligationData.getReceivablesBalance() );
        viewObligation.accruedAmortized( obligationData.getAccruedAmortized() );
        viewObligation.vpdRate( obligationData.getVpdRate() );
        viewObligation.vpdValue( obligationData.getVpdValue() );
        viewObligation.productId( obligationData.getProductId() );
        viewObligation.consultationDate( obligationData.getConsultationDate() );
        viewObligation.clientId( obligationData.getClientId() );
        viewObligation.documentNumber( obligationData.getDocumentNumber() );
        viewObligation.fullName( obligationData.getFullName() );
        viewObligation.shortName( obligationData.getShortName() );
        viewObligation.providerId( obligationData.getProviderId() );
        viewObligation.nitProvider( obligationData.getNitProvider() );
        viewObligation.nameProvider( obligationData.getNameProvider() );
        viewObligation.shortNameProvider( obligationData.getShortNameProvider() );
        viewObligation.payerId( obligationData.getPayerId() );
        viewObligation.nitPayer( obligationData.getNitPayer() );
        viewObligation.namePayer( obligationData.getNamePayer() );
        viewObligation.shortNamePayer( obligationData.getShortNamePayer() );
        viewObligation.productName( obligationData.getProductName() );
        viewObligation.modality( obligationData.getModality() );
        viewObligation.productModalitySequence( obligationData.getProductModalitySequence() );
        viewObligation.numbersInvoice( obligationData.getNumbersInvoice() );
        viewObligation.numbersObligationHomologated( obligationData.getNumbersObligationHomologated() );
        viewObligation.discountRate( obligationData.getDiscountRate() );
        // The guard keeps a null discount away from BigDecimal.valueOf, whose primitive parameter
        // would unbox it and throw NullPointerException. When the discount is null, the builder's
        // field keeps its default. For a double, valueOf goes through Double.toString, so a stored
        // 0.1 becomes exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1)
        // gives.
        if ( obligationData.getDiscountValue() != null ) {
            viewObligation.discountValue( BigDecimal.valueOf( obligationData.getDiscountValue() ) );
        }
        viewObligation.accruedRemunerative( obligationData.getAccruedRemunerative() );
        viewObligation.accruedMoratorium( obligationData.getAccruedMoratorium() );
        viewObligation.base( obligationData.getBase() );
        viewObligation.cxc( obligationData.getCxc() );
        viewObligation.totalValue( obligationData.getTotalValue() );

        return viewObligation.build();
    }

    /**
     * This is the inverse of toEntity. It creates an empty row with the no-argument constructor
     * and assigns fields through setters, so any field not set here keeps whatever the row class
     * initialises it to.
     */
    @Override
    public ViewObligationData toData(ViewObligation obligation) {
        if ( obligation == null ) {
            return null;
        }

        ViewObligationData viewObligationData = new ViewObligationData();

        viewObligationData.setId( obligation.getId() );
        viewObligationData.setObligationId( obligation.getObligationId() );
        viewObligationData.setObligationNumber( obligation.getObligationNumber() );
        viewObligationData.setState( obligation.getState() );
        viewObligationData.setPlacementDate( obligation.getPlacementDate() );
        viewObligationData.setNetDueDate( obligation.getNetDueDate() );
        viewObligationData.setTotalDueDate( obligation.getTotalDueDate() );
        viewObligationData.setRemunerativeRate( obligation.getRemunerativeRate() );
        viewObligationData.setFixedRemunerativeRate( obligation.getFixedRemunerativeRate() );
        viewObligationData.setProviderRate( obligation.getProviderRate() );
        viewObligationData.setAmortizationRate( obligation.getAmortizationRate() );
        viewObligationData.setPrepaymentRate( obligation.getPrepaymentRate() );
        viewObligationData.setVpdActive( obligation.getVpdActive() );
        viewObligationData.setInitialCapital( obligation.getInitialCapital() );
        viewObligationData.setPrincipalBalance( obligation.getPrincipalBalance() );
        viewObligationData.setRemunerativeBalance( obligation.getRemunerativeBalance() );
        viewObligationData.setMoratoriumBalance( obligation.getMoratoriumBalance() );
        viewObligationData.setReceivablesBalance( obligation.getReceivablesBalance() );
        viewObligationData.setAccruedAmortized( obligation.getAccruedAmortized() );
        viewObligationData.setVpdRate( obligation.getVpdRate() );
        viewObligationData.setVpdValue( obligation.getVpdValue() );
        viewObligationData.setProductId( obligation.getProductId() );
        viewObligationData.setConsultationDate( obligation.getConsultationDate() );
        viewObligationData.setClientId( obligation.getClientId() );
        viewObligationData.setDocumentNumber( obligation.getDocumentNumber() );
        viewObligationData.setFullName( obligation.getFullName() );
        viewObligationData.setShortName( obligation.getShortName() );
        viewObligationData.setProviderId( obligation.getProviderId() );
        viewObligationData.setNitProvider( obligation.getNitProvider() );
        viewObligationData.setNameProvider( obligation.getNameProvider() );
        viewObligationData.setShortNameProvider( obligation.getShortNameProvider() );
        viewObligationData.setPayerId( obligation.getPayerId() );
        viewObligationData.setNitPayer( obligation.getNitPayer() );
        viewObligationData.setNamePayer( obligation.getNamePayer() );
        viewObligationData.setShortNamePayer( obligation.getShortNamePayer() );
        viewObligationData.setProductName( obligation.getProductName() );
        viewObligationData.setModality( obligation.getModality() );
        viewObligationData.setProductModalitySequence( obligation.getProductModalitySequence() );
        viewObligationData.setNumbersInvoice( obligation.getNumbersInvoice() );
        viewObligationData.setNumbersObligationHomologated( obligation.getNumbersObligationHomologated() );
        viewObligationData.setDiscountRate( obligation.getDiscountRate() );
        // doubleValue() narrows to the nearest double, so digits beyond a double's precision are
        // lost. For example, 12345678901234567.89 comes back through toEntity as
        // 1.2345678901234568E16. A null discount is skipped rather than dereferenced.
        if ( obligation.getDiscountValue() != null ) {
            viewObligationData.setDiscountValue( obligation.getDiscountValue().doubleValue() );
        }
        viewObligationData.setAccruedRemunerative( obligation.getAccruedRemunerative() );
        viewObligationData.setAccruedMoratorium( obligation.getAccruedMoratorium() );
        viewObligationData.setBase( obligation.getBase() );
        viewObligationData.setCxc( obligation.getCxc() );
        viewObligationData.setTotalValue( obligation.getTotalValue() );
        viewObligationData.setCanceledDate( obligation.getCanceledDate() );
        viewObligationData.setSharedDiscountValue( obligation.getSharedDiscountValue() );

        // Each call returns a new row, and the mapper holds no fields, so the single injected
        // instance serves every call.
        return viewObligationData;
    }
}
