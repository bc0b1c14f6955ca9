/*
 * Converts between the report row FinanceChargeDiaryReportData and the domain
 * FinanceChargeDiaryReport, copying every field under the same name with no change of type or
 * value. toModel fills the domain builder, and toData fills a fresh data object through its
 * setters. Both return null for null input. The two methods mirror each other line for line, so a
 * field added to either type needs a line in both for the round trip to keep it.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete;

import co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport.FinanceChargeDiaryReport;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever a FinanceChargeDiaryReportMapper is
 * needed.
 */
@Component
public class FinanceChargeDiaryReportMapperImpl implements FinanceChargeDiaryReportMapper {

    /**
     * Turns one row streamed by the report query into the domain object; null fields stay null,
     * since each builder call just receives the getter's value.
     */
    @Override
    public FinanceChargeDiaryReport toModel(FinanceChargeDiaryReportData financeChargeDiaryReportData) {
        // A null row maps to null rather than to an empty report.
        if (financeChargeDiaryReportData == null) {
            return null;
        }

        // Fields are set one by one on the builder and the object is only created by build at the
        // end, so the order of these calls has no effect.
        FinanceChargeDiaryReport.FinanceChargeDiaryReportBuilder financeChargeDiaryReport =
                FinanceChargeDiaryReport.builder();

        financeChargeDiaryReport.id(financeChargeDiaryReportData.getId());
        financeChargeDiaryReport.obligationId(financeChargeDiaryReportData.getObligationId());
        financeChargeDiaryReport.financeChargeTypeId(financeChargeDiaryReportData.getFinanceChargeTypeId());
        financeChargeDiaryReport.createdAt(financeChargeDiaryReportData.getCreatedAt());
        financeChargeDiaryReport.rate(financeChargeDiaryReportData.getRate());
        // value holds what the query selects as finance_charge_value.
        financeChargeDiaryReport.value(financeChargeDiaryReportData.getValue());
        financeChargeDiaryReport.principalBalance(financeChargeDiaryReportData.getPrincipalBalance());
        financeChargeDiaryReport.daysNumber(financeChargeDiaryReportData.getDaysNumber());
        financeChargeDiaryReport.processType(financeChargeDiaryReportData.getProcessType());
        financeChargeDiaryReport.uuid(financeChargeDiaryReportData.getUuid());
        financeChargeDiaryReport.clientDocumentNumber(financeChargeDiaryReportData.getClientDocumentNumber());
        financeChargeDiaryReport.clientName(financeChargeDiaryReportData.getClientName());
        financeChargeDiaryReport.numberObligation(financeChargeDiaryReportData.getNumberObligation());
        financeChargeDiaryReport.invoiceNumber(financeChargeDiaryReportData.getInvoiceNumber());
        financeChargeDiaryReport.productName(financeChargeDiaryReportData.getProductName());
        financeChargeDiaryReport.modality(financeChargeDiaryReportData.getModality());
        // transferenceDate comes from an optional invoice header join, so it may be null here; it
        // is passed on unchanged.
        financeChargeDiaryReport.transferenceDate(financeChargeDiaryReportData.getTransferenceDate());
        financeChargeDiaryReport.disbursementDate(financeChargeDiaryReportData.getDisbursementDate());
        financeChargeDiaryReport.netDueDate(financeChargeDiaryReportData.getNetDueDate());
        financeChargeDiaryReport.totalDueDate(financeChargeDiaryReportData.getTotalDueDate());
        financeChargeDiaryReport.discountRate(financeChargeDiaryReportData.getDiscountRate());
        financeChargeDiaryReport.invoiceValue(financeChargeDiaryReportData.getInvoiceValue());
        financeChargeDiaryReport.discountValue(financeChargeDiaryReportData.getDiscountValue());
        financeChargeDiaryReport.currency(financeChargeDiaryReportData.getCurrency());
        financeChargeDiaryReport.base(financeChargeDiaryReportData.getBase());
        // accumulated and previousAccumulated are totals the query computes; they are copied as
        // they are and not recalculated here.
        financeChargeDiaryReport.accumulated(financeChargeDiaryReportData.getAccumulated());
        // The previous fields are null when the query found no earlier charge, except
        // previousAccumulated, which the query sets to 0.
        financeChargeDiaryReport.previousRate(financeChargeDiaryReportData.getPreviousRate());
        financeChargeDiaryReport.previousValue(financeChargeDiaryReportData.getPreviousValue());
        financeChargeDiaryReport.previousPrincipalBalance(financeChargeDiaryReportData.getPreviousPrincipalBalance());
        financeChargeDiaryReport.previousAccumulated(financeChargeDiaryReportData.getPreviousAccumulated());

        // build creates the FinanceChargeDiaryReport holding all thirty copied fields.
        return financeChargeDiaryReport.build();
    }

    /**
     * Reverse of toModel: builds a data object from a domain report using the no-argument
     * constructor and setters.
     */
    @Override
    public FinanceChargeDiaryReportData toData(FinanceChargeDiaryReport financeChargeDiaryReport) {
        // Null input gives null, matching toModel.
        if (financeChargeDiaryReport == null) {
            return null;
        }

        FinanceChargeDiaryReportData financeChargeDiaryReportData = new FinanceChargeDiaryReportData();

        // The id is carried over, so the resulting object keeps pointing at the same charge row.
        financeChargeDiaryReportData.setId(financeChargeDiaryReport.getId());
        financeChargeDiaryReportData.setObligationId(financeChargeDiaryReport.getObligationId());
        financeChargeDiaryReportData.setFinanceChargeTypeId(financeChargeDiaryReport.getFinanceChargeTypeId());
        financeChargeDiaryReportData.setCreatedAt(financeChargeDiaryReport.getCreatedAt());
        financeChargeDiaryReportData.setRate(financeChargeDiaryReport.getRate());
        // value goes back into the field mapped to finance_charge_value.
        financeChargeDiaryReportData.setValue(financeChargeDiaryReport.getValue());
        financeChargeDiaryReportData.setPrincipalBalance(financeChargeDiaryReport.getPrincipalBalance());
        financeChargeDiaryReportData.setDaysNumber(financeChargeDiaryReport.getDaysNumber());
        financeChargeDiaryReportData.setProcessType(financeChargeDiaryReport.getProcessType());
        financeChargeDiaryReportData.setUuid(financeChargeDiaryReport.getUuid());
        financeChargeDiaryReportData.setClientDocumentNumber(financeChargeDiaryReport.getClientDocumentNumber());
        financeChargeDiaryReportData.setClientName(financeChargeDiaryReport.getClientName());
        financeChargeDiaryReportData.setNumberObligation(financeChargeDiaryReport.getNumberObligation());
        financeChargeDiaryReportData.setInvoiceNumber(financeChargeDiaryReport.getInvoiceNumber());
        financeChargeDiaryReportData.setProductName(financeChargeDiaryReport.getProductName());
        financeChargeDiaryReportData.setModality(financeChargeDiaryReport.getModality());
        financeChargeDiaryReportData.setTransferenceDate(financeChargeDiaryReport.getTransferenceDate());
        financeChargeDiaryReportData.setDisbursementDate(financeChargeDiaryReport.getDisbursementDate());
        financeChargeDiaryReportData.setNetDueDate(financeChargeDiaryReport.getNetDueDate());
        financeChargeDiaryReportData.setTotalDueDate(financeChargeDiaryReport.getTotalDueDate());
        financeChargeDiaryReportData.setDiscountRate(financeChargeDiaryReport.getDiscountRate());
        financeChargeDiaryReportData.setInvoiceValue(financeChargeDiaryReport.getInvoiceValue());
        financeChargeDiaryReportData.setDiscountValue(financeChargeDiaryReport.getDiscountValue());
        financeChargeDiaryReportData.setCurrency(financeChargeDiaryReport.getCurrency());
        financeChargeDiaryReportData.setBase(financeChargeDiaryReport.getBase());
        financeChargeDiaryReportData.setAccumulated(financeChargeDiaryReport.getAccumulated());
        financeChargeDiaryReportData.setPreviousRate(financeChargeDiaryReport.getPreviousRate());
        financeChargeDiaryReportData.setPreviousValue(financeChargeDiaryReport.getPreviousValue());
        financeChargeDiaryReportData.setPreviousPrincipalBalance(financeChargeDiaryReport.getPreviousPrincipalBalance());
        financeChargeDiaryReportData.setPreviousAccumulated(financeChargeDiaryReport.getPreviousAccumulated());

        // Returns the filled object; nothing here writes it to the database.
        return financeChargeDiaryReportData;
    }
}
