/*
 * Converts obligation report rows between the persistence class and the domain model by copying
 * each of the fifteen fields in matching pairs. The domain object is built through its builder,
 * and the row through its no-args constructor and setters. Each direction returns null for null
 * input and does no checking or conversion of values, so a null in any single field passes through
 * unchanged. It is registered as a Spring component, so callers can inject it through the
 * DailyReportsStaticInfoMapper interface.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;

import org.springframework.stereotype.Component;

@Component
public class DailyReportsStaticInfoMapperImpl implements DailyReportsStaticInfoMapper {

	@Override
	public DailyReportsStaticInfo toEntity(DailyReportsStaticInfoData dailyReportsStaticData) {
		// A null row yields null rather than an empty entity, so callers must handle a null
		// result.
		if ( dailyReportsStaticData == null ) {
            return null;
        }

        DailyReportsStaticInfo.DailyReportsStaticInfoBuilder dailyReportsStaticInfo = DailyReportsStaticInfo.builder();

        // Any field added to both classes needs a matching line here and in toData, or it is
        // silently left unset in that direction.
        dailyReportsStaticInfo.clientDocumentNumber( dailyReportsStaticData.getClientDocumentNumber() );
        dailyReportsStaticInfo.clientName( dailyReportsStaticData.getClientName() );
        dailyReportsStaticInfo.numberObligation( dailyReportsStaticData.getNumberObligation() );
        dailyReportsStaticInfo.invoiceNumber( dailyReportsStaticData.getInvoiceNumber() );
        dailyReportsStaticInfo.productName( dailyReportsStaticData.getProductName() );
        dailyReportsStaticInfo.modality( dailyReportsStaticData.getModality() );
        dailyReportsStaticInfo.transferenceDate( dailyReportsStaticData.getTransferenceDate() );
        dailyReportsStaticInfo.disbursementDate( dailyReportsStaticData.getDisbursementDate() );
        dailyReportsStaticInfo.netDueDate( dailyReportsStaticData.getNetDueDate() );
        dailyReportsStaticInfo.totalDueDate( dailyReportsStaticData.getTotalDueDate() );
        dailyReportsStaticInfo.discountRate( dailyReportsStaticData.getDiscountRate() );
        dailyReportsStaticInfo.invoiceValue( dailyReportsStaticData.getInvoiceValue() );
        dailyReportsStaticInfo.discountValue( dailyReportsStaticData.getDiscountValue() );
        dailyReportsStaticInfo.currency( dailyReportsStaticData.getCurrency() );
        dailyReportsStaticInfo.base( dailyReportsStaticData.getBase() );

        // The entity is created only here, after all fifteen values have been given to the
        // builder.
        return dailyReportsStaticInfo.build();
	}

	@Override
	public DailyReportsStaticInfoData toData(DailyReportsStaticInfo dailyReportsStatic) {		
        // Mirrors toEntity: null in gives null out.
        if ( dailyReportsStatic == null ) {
            return null;
        }

        // The row starts empty from the no-args constructor and is filled by setters, the reverse
        // of the builder path in toEntity.
        DailyReportsStaticInfoData dailyReportsStaticInfoData = new DailyReportsStaticInfoData();

        dailyReportsStaticInfoData.setClientDocumentNumber( dailyReportsStatic.getClientDocumentNumber() );
        dailyReportsStaticInfoData.setClientName( dailyReportsStatic.getClientName() );
        dailyReportsStaticInfoData.setNumberObligation( dailyReportsStatic.getNumberObligation() );
        dailyReportsStaticInfoData.setInvoiceNumber( dailyReportsStatic.getInvoiceNumber() );
        dailyReportsStaticInfoData.setProductName( dailyReportsStatic.getProductName() );
        dailyReportsStaticInfoData.setModality( dailyReportsStatic.getModality() );
        dailyReportsStaticInfoData.setTransferenceDate( dailyReportsStatic.getTransferenceDate() );
        dailyReportsStaticInfoData.setDisbursementDate( dailyReportsStatic.getDisbursementDate() );
        dailyReportsStaticInfoData.setNetDueDate( dailyReportsStatic.getNetDueDate() );
        dailyReportsStaticInfoData.setTotalDueDate( dailyReportsStatic.getTotalDueDate() );
        dailyReportsStaticInfoData.setDiscountRate( dailyReportsStatic.getDiscountRate() );
        dailyReportsStaticInfoData.setInvoiceValue( dailyReportsStatic.getInvoiceValue() );
        dailyReportsStaticInfoData.setDiscountValue( dailyReportsStatic.getDiscountValue() );
        dailyReportsStaticInfoData.setCurrency( dailyReportsStatic.getCurrency() );
        dailyReportsStaticInfoData.setBase( dailyReportsStatic.getBase() );

        return dailyReportsStaticInfoData;
	}

}
