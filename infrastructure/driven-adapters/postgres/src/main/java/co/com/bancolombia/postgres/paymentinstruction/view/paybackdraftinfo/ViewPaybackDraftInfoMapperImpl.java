/*
 * Converts view rows to domain objects and back by copying each property one to one through the
 * Lombok super builders, so the inherited base fields and the five view-specific fields move
 * together. Neither direction validates or changes values: the same references are handed over and
 * nulls pass through as nulls. The repository adapter returns query results only through toEntity.
 * A column added to the data class therefore stays out of the domain object until a matching
 * builder call is added here, and likewise in toData.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftinfo;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewPaybackDraftInfo;

import org.springframework.stereotype.Component;

/**
 * It is registered as a Spring bean so that it can be injected wherever ViewPaybackDraftInfoMapper
 * is required, such as the repository adapter's constructor.
 */
@Component
public class ViewPaybackDraftInfoMapperImpl implements ViewPaybackDraftInfoMapper {

    @Override
    public ViewPaybackDraftInfo toEntity(ViewPaybackDraftInfoData viewPaybackDraftInfoData) {
        // A null row maps to null rather than to an empty object, so callers that pass optional
        // values must expect null back.
        if ( viewPaybackDraftInfoData == null ) {
            return null;
        }

        // The wildcard type parameters come from the super builder hierarchy, and this one builder
        // accepts both parent and child properties.
        ViewPaybackDraftInfo.ViewPaybackDraftInfoBuilder<?, ?> viewPaybackDraftInfo = ViewPaybackDraftInfo.builder();

        // The properties up to paybackDraftNetValue are not declared on ViewPaybackDraftInfoData
        // itself, so they come from its base class hierarchy.
        viewPaybackDraftInfo.id( viewPaybackDraftInfoData.getId() );
        viewPaybackDraftInfo.providerID( viewPaybackDraftInfoData.getProviderID() );
        viewPaybackDraftInfo.providerName( viewPaybackDraftInfoData.getProviderName() );
        viewPaybackDraftInfo.providerShortName( viewPaybackDraftInfoData.getProviderShortName() );
        viewPaybackDraftInfo.payerID( viewPaybackDraftInfoData.getPayerID() );
        viewPaybackDraftInfo.payerName( viewPaybackDraftInfoData.getPayerName() );
        viewPaybackDraftInfo.payerShortName( viewPaybackDraftInfoData.getPayerShortName() );
        viewPaybackDraftInfo.beneficiaryID( viewPaybackDraftInfoData.getBeneficiaryID() );
        viewPaybackDraftInfo.beneficiaryName( viewPaybackDraftInfoData.getBeneficiaryName() );
        viewPaybackDraftInfo.beneficiaryShortName( viewPaybackDraftInfoData.getBeneficiaryShortName() );
        viewPaybackDraftInfo.paymentDateTime( viewPaybackDraftInfoData.getPaymentDateTime() );
        viewPaybackDraftInfo.productName( viewPaybackDraftInfoData.getProductName() );
        viewPaybackDraftInfo.modality( viewPaybackDraftInfoData.getModality() );
        viewPaybackDraftInfo.paymentNumber( viewPaybackDraftInfoData.getPaymentNumber() );
        viewPaybackDraftInfo.numberObligation( viewPaybackDraftInfoData.getNumberObligation() );
        // Values are passed as the same references, with no rounding, scaling or type conversion.
        viewPaybackDraftInfo.initialCapital( viewPaybackDraftInfoData.getInitialCapital() );
        viewPaybackDraftInfo.valueWithoutDeductible( viewPaybackDraftInfoData.getValueWithoutDeductible() );
        viewPaybackDraftInfo.paybackDraftNetValue( viewPaybackDraftInfoData.getPaybackDraftNetValue() );
        // The view-specific fields follow; any property left without a call here is simply null in
        // the built entity, with no error.
        viewPaybackDraftInfo.rtfValue( viewPaybackDraftInfoData.getRtfValue() );
        viewPaybackDraftInfo.gmfValue( viewPaybackDraftInfoData.getGmfValue() );
        viewPaybackDraftInfo.state( viewPaybackDraftInfoData.getState() );
        viewPaybackDraftInfo.paybackDraftTypeId( viewPaybackDraftInfoData.getPaybackDraftTypeId() );
        viewPaybackDraftInfo.maintenanceId( viewPaybackDraftInfoData.getMaintenanceId() );

        // build() creates a new domain instance on each call, so reassigning its fields later
        // leaves the source row unchanged.
        return viewPaybackDraftInfo.build();
    }

    @Override
    public ViewPaybackDraftInfoData toData(ViewPaybackDraftInfo viewPaybackDraftInfo) {
        // This null guard mirrors the one in toEntity: converting a null domain object gives null.
        if ( viewPaybackDraftInfo == null ) {
            return null;
        }

        // The same super builder pattern is used here, so one builder sets the base columns and
        // the view columns alike.
        ViewPaybackDraftInfoData.ViewPaybackDraftInfoDataBuilder<?, ?> viewPaybackDraftInfoData = ViewPaybackDraftInfoData.builder();

        viewPaybackDraftInfoData.id( viewPaybackDraftInfo.getId() );
        viewPaybackDraftInfoData.providerID( viewPaybackDraftInfo.getProviderID() );
        viewPaybackDraftInfoData.providerName( viewPaybackDraftInfo.getProviderName() );
        viewPaybackDraftInfoData.providerShortName( viewPaybackDraftInfo.getProviderShortName() );
        viewPaybackDraftInfoData.payerID( viewPaybackDraftInfo.getPayerID() );
        viewPaybackDraftInfoData.payerName( viewPaybackDraftInfo.getPayerName() );
        viewPaybackDraftInfoData.payerShortName( viewPaybackDraftInfo.getPayerShortName() );
        viewPaybackDraftInfoData.beneficiaryID( viewPaybackDraftInfo.getBeneficiaryID() );
        viewPaybackDraftInfoData.beneficiaryName( viewPaybackDraftInfo.getBeneficiaryName() );
        viewPaybackDraftInfoData.beneficiaryShortName( viewPaybackDraftInfo.getBeneficiaryShortName() );
        viewPaybackDraftInfoData.paymentDateTime( viewPaybackDraftInfo.getPaymentDateTime() );
        viewPaybackDraftInfoData.productName( viewPaybackDraftInfo.getProductName() );
        viewPaybackDraftInfoData.modality( viewPaybackDraftInfo.getModality() );
        viewPaybackDraftInfoData.paymentNumber( viewPaybackDraftInfo.getPaymentNumber() );
        viewPaybackDraftInfoData.numberObligation( viewPaybackDraftInfo.getNumberObligation() );
        viewPaybackDraftInfoData.initialCapital( viewPaybackDraftInfo.getInitialCapital() );
        viewPaybackDraftInfoData.valueWithoutDeductible( viewPaybackDraftInfo.getValueWithoutDeductible() );
        viewPaybackDraftInfoData.paybackDraftNetValue( viewPaybackDraftInfo.getPaybackDraftNetValue() );
        viewPaybackDraftInfoData.rtfValue( viewPaybackDraftInfo.getRtfValue() );
        viewPaybackDraftInfoData.state( viewPaybackDraftInfo.getState() );
        viewPaybackDraftInfoData.paybackDraftTypeId( viewPaybackDraftInfo.getPaybackDraftTypeId() );
        viewPaybackDraftInfoData.maintenanceId( viewPaybackDraftInfo.getMaintenanceId() );
        // Setting gmfValue last instead of next to rtfValue has no effect, because builder calls
        // only record values until build() runs.
        viewPaybackDraftInfoData.gmfValue( viewPaybackDraftInfo.getGmfValue() );

        return viewPaybackDraftInfoData.build();
    }
}
