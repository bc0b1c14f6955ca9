/*
 * Converts conciliation report results between the domain ReportConciliationResult and the stored
 * ReportConciliationResultData, in both directions. toData fills a new data object through its
 * setters. toEntity feeds the same twelve values into the domain builder, so the two methods
 * mirror each other field for field. Neither method holds state, and a null input in either
 * direction returns null.
 */
package co.com.bancolombia.postgres.financecharge.conciliationreport;

import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so code that depends on the ReportConciliationResultMapper
 * interface receives this implementation.
 */
@Component
public class ReportConciliationResultMapperImpl implements ReportConciliationResultMapper {

    @Override
    public ReportConciliationResultData toData(ReportConciliationResult reportConciliationResult) {
        // A null model maps to null instead of an empty row, so callers must check the result
        // before saving it.
        if (reportConciliationResult == null) {
            return null;
        }

        // Each field is copied as it is, with no type conversion; a field added to both classes
        // but not copied here stays null in the saved data.
        ReportConciliationResultData reportConciliationResultData = new ReportConciliationResultData();

        reportConciliationResultData.setId(reportConciliationResult.getId());
        reportConciliationResultData.setType(reportConciliationResult.getType());
        reportConciliationResultData.setCreatedAt(reportConciliationResult.getCreatedAt());
        reportConciliationResultData.setClientNit(reportConciliationResult.getClientNit());
        reportConciliationResultData.setObligationNumber(reportConciliationResult.getObligationNumber());
        reportConciliationResultData.setValue(reportConciliationResult.getValue());
        reportConciliationResultData.setProcess(reportConciliationResult.getProcess());
        reportConciliationResultData.setClientNitAccount(reportConciliationResult.getClientNitAccount());
        reportConciliationResultData.setObligationNumberAccount(reportConciliationResult.getObligationNumberAccount());
        reportConciliationResultData.setAccount(reportConciliationResult.getAccount());
        reportConciliationResultData.setValueAccount(reportConciliationResult.getValueAccount());
        reportConciliationResultData.setDifference(reportConciliationResult.getDifference());

        return reportConciliationResultData;
    }

    @Override
    public ReportConciliationResult toEntity(ReportConciliationResultData reportConciliationResultData) {
        // Same null rule as toData, so a missing stored row stays null rather than becoming an
        // empty result.
        if (reportConciliationResultData == null) {
            return null;
        }

        // The domain object is put together through its builder, so any property not set here
        // keeps the builder's default.
        ReportConciliationResult.ReportConciliationResultBuilder reportConciliationResult = ReportConciliationResult.builder();

        reportConciliationResult.id(reportConciliationResultData.getId());
        reportConciliationResult.type(reportConciliationResultData.getType());
        reportConciliationResult.createdAt(reportConciliationResultData.getCreatedAt());
        reportConciliationResult.clientNit(reportConciliationResultData.getClientNit());
        reportConciliationResult.obligationNumber(reportConciliationResultData.getObligationNumber());
        reportConciliationResult.value(reportConciliationResultData.getValue());
        reportConciliationResult.process(reportConciliationResultData.getProcess());
        reportConciliationResult.clientNitAccount(reportConciliationResultData.getClientNitAccount());
        reportConciliationResult.obligationNumberAccount(reportConciliationResultData.getObligationNumberAccount());
        reportConciliationResult.account(reportConciliationResultData.getAccount());
        reportConciliationResult.valueAccount(reportConciliationResultData.getValueAccount());
        reportConciliationResult.difference(reportConciliationResultData.getDifference());

        return reportConciliationResult.build();
    }
}
