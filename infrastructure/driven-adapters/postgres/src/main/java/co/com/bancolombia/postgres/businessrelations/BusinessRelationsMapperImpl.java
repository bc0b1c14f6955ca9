/*
 * Copies id, cost-day, rate, refund, date, state and foreign-key values between a
 * BusinessRelationsData row and a BusinessRelations domain object, field by field with no
 * conversion, so the types on both sides must match. Each direction returns null for a null input.
 * The domain side is filled in one builder chain. The row side needs its builder for its own
 * columns, followed by setters for the fields it inherits, because its builder does not reach the
 * superclass.
 */
package co.com.bancolombia.postgres.businessrelations;

import co.com.bancolombia.model.businessrelations.BusinessRelations;

import org.springframework.stereotype.Component;

@Component
public class BusinessRelationsMapperImpl implements BusinessRelationsMapper {

    @Override
    public BusinessRelations toEntity(BusinessRelationsData businessRelationsData) {
        if ( businessRelationsData == null ) {
            return null;
        }

        // The BusinessRelations builder is generic, so one chain sets both the fields shared with
        // the base data class and the row's own columns; dropping a line here leaves that field
        // null in the domain object.
        BusinessRelations.BusinessRelationsBuilder<?, ?> businessRelations = BusinessRelations.builder();

        // The fields from id down to refundRateType are read through getters inherited from
        // BusinessRelationsBaseData; those from remunerativeRate onward come from the row's own
        // columns.
        businessRelations.id( businessRelationsData.getId() );
        businessRelations.daysWithCost( businessRelationsData.getDaysWithCost() );
        businessRelations.daysWithoutCost( businessRelationsData.getDaysWithoutCost() );
        businessRelations.moratoriumRate( businessRelationsData.getMoratoriumRate() );
        businessRelations.moratoriumRateType( businessRelationsData.getMoratoriumRateType() );
        businessRelations.operationFlow( businessRelationsData.getOperationFlow() );
        businessRelations.providerRate( businessRelationsData.getProviderRate() );
        businessRelations.providerRateType( businessRelationsData.getProviderRateType() );
        businessRelations.refundDisplay( businessRelationsData.getRefundDisplay() );
        businessRelations.refundNegotiation( businessRelationsData.getRefundNegotiation() );
        businessRelations.refundRate( businessRelationsData.getRefundRate() );
        businessRelations.refundRateType( businessRelationsData.getRefundRateType() );
        businessRelations.remunerativeRate( businessRelationsData.getRemunerativeRate() );
        businessRelations.remunerativeRateType( businessRelationsData.getRemunerativeRateType() );
        businessRelations.specialBusiness( businessRelationsData.getSpecialBusiness() );
        businessRelations.specialBusinessComments( businessRelationsData.getSpecialBusinessComments() );
        businessRelations.businessDaySetting( businessRelationsData.getBusinessDaySetting() );
        businessRelations.calculationType( businessRelationsData.getCalculationType() );
        businessRelations.endDate( businessRelationsData.getEndDate() );
        businessRelations.refundByPrepayment( businessRelationsData.getRefundByPrepayment() );
        businessRelations.state( businessRelationsData.getState() );
        businessRelations.payerId( businessRelationsData.getPayerId() );
        businessRelations.productModalityId( businessRelationsData.getProductModalityId() );
        businessRelations.providerId( businessRelationsData.getProviderId() );
        businessRelations.thirdParty( businessRelationsData.getThirdParty() );
        businessRelations.bankAccountId( businessRelationsData.getBankAccountId() );

        // Nulls pass through unchanged: a row with state "ACTIVE" and a null endDate yields an
        // entity with state "ACTIVE" and endDate null.
        return businessRelations.build();
    }

    @Override
    public BusinessRelationsData toData(BusinessRelations businessRelations) {
        if ( businessRelations == null ) {
            return null;
        }

        // BusinessRelationsData's builder only knows the fourteen columns declared in that class,
        // so it is filled first and built before the inherited fields can be set.
        BusinessRelationsData.BusinessRelationsDataBuilder businessRelationsData = BusinessRelationsData.builder();

        businessRelationsData.remunerativeRate( businessRelations.getRemunerativeRate() );
        businessRelationsData.remunerativeRateType( businessRelations.getRemunerativeRateType() );
        businessRelationsData.specialBusiness( businessRelations.getSpecialBusiness() );
        businessRelationsData.specialBusinessComments( businessRelations.getSpecialBusinessComments() );
        businessRelationsData.businessDaySetting( businessRelations.getBusinessDaySetting() );
        businessRelationsData.calculationType( businessRelations.getCalculationType() );
        businessRelationsData.endDate( businessRelations.getEndDate() );
        businessRelationsData.refundByPrepayment( businessRelations.getRefundByPrepayment() );
        businessRelationsData.state( businessRelations.getState() );
        businessRelationsData.payerId( businessRelations.getPayerId() );
        businessRelationsData.productModalityId( businessRelations.getProductModalityId() );
        businessRelationsData.providerId( businessRelations.getProviderId() );
        businessRelationsData.thirdParty( businessRelations.getThirdParty() );
        businessRelationsData.bankAccountId( businessRelations.getBankAccountId() );

        // The inherited fields are set afterwards through setters on the built object; skipping
        // this step would leave the id and the cost, moratorium, provider and refund fields null
        // in the returned row.
        BusinessRelationsData data = businessRelationsData.build();
        data.setId( businessRelations.getId() );
        data.setDaysWithCost( businessRelations.getDaysWithCost() );
        data.setDaysWithoutCost( businessRelations.getDaysWithoutCost() );
        data.setMoratoriumRate( businessRelations.getMoratoriumRate() );
        data.setMoratoriumRateType( businessRelations.getMoratoriumRateType() );
        data.setOperationFlow( businessRelations.getOperationFlow() );
        data.setProviderRate( businessRelations.getProviderRate() );
        data.setProviderRateType( businessRelations.getProviderRateType() );
        data.setRefundDisplay( businessRelations.getRefundDisplay() );
        data.setRefundNegotiation( businessRelations.getRefundNegotiation() );
        data.setRefundRate( businessRelations.getRefundRate() );
        data.setRefundRateType( businessRelations.getRefundRateType() );

        // The result mixes both paths: a domain object with id 7 and state "ACTIVE" gives a row
        // whose id 7 was set by setter and whose state was set by the builder.
        return data;
    }
}
