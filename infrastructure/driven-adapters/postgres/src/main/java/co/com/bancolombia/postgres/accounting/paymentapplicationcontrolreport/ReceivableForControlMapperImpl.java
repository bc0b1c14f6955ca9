/*
 * Converts receivable control records between the domain model and the database row type, building
 * both through their builders. Each direction copies the same seven properties one by one and
 * returns null for null input.
 */
package co.com.bancolombia.postgres.accounting.paymentapplicationcontrolreport;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;

import org.springframework.stereotype.Component;

@Component
public class ReceivableForControlMapperImpl implements ReceivableForControlMapper {

    @Override
    public ReceivableForControl toEntity(ReceivableForControlData paymentApplicationControlReportData) {
        // A null row gives null back, not an empty object; a null result inside a Reactor map step
        // would raise an error, so callers must pass non-null rows.
        if ( paymentApplicationControlReportData == null ) {
            return null;
        }

        ReceivableForControl.ReceivableForControlBuilder paymentApplicationControlReport = ReceivableForControl.builder();

        // Only these seven properties are carried; a property added to either class stays unset in
        // the result until it is copied here and in toData.
        paymentApplicationControlReport.createdAt( paymentApplicationControlReportData.getCreatedAt() );
        paymentApplicationControlReport.updatedAt( paymentApplicationControlReportData.getUpdatedAt() );
        paymentApplicationControlReport.numberSvf( paymentApplicationControlReportData.getNumberSvf() );
        paymentApplicationControlReport.value( paymentApplicationControlReportData.getValue() );
        paymentApplicationControlReport.state( paymentApplicationControlReportData.getState() );
        paymentApplicationControlReport.type( paymentApplicationControlReportData.getType() );
        paymentApplicationControlReport.description( paymentApplicationControlReportData.getDescription() );

        return paymentApplicationControlReport.build();
    }

    @Override
    public ReceivableForControlData toData(ReceivableForControl paymentApplicationControlReport) {
        // Same null rule as toEntity, so a null model never turns into an empty row.
        if ( paymentApplicationControlReport == null ) {
            return null;
        }

        ReceivableForControlData.ReceivableForControlDataBuilder paymentApplicationControlReportData = ReceivableForControlData.builder();

        // Copies the same seven properties as toEntity, so a model converted to a row and back
        // keeps all seven values.
        paymentApplicationControlReportData.createdAt( paymentApplicationControlReport.getCreatedAt() );
        paymentApplicationControlReportData.updatedAt( paymentApplicationControlReport.getUpdatedAt() );
        paymentApplicationControlReportData.numberSvf( paymentApplicationControlReport.getNumberSvf() );
        paymentApplicationControlReportData.value( paymentApplicationControlReport.getValue() );
        paymentApplicationControlReportData.state( paymentApplicationControlReport.getState() );
        paymentApplicationControlReportData.type( paymentApplicationControlReport.getType() );
        paymentApplicationControlReportData.description( paymentApplicationControlReport.getDescription() );

        return paymentApplicationControlReportData.build();
    }
}
