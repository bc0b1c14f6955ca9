/*
 * Converts obligation report rows between the persistence data class and the domain model by
 * copying fields one by one through each class's builder. Both directions return null for null
 * input and carry the same set of fields, so a round trip keeps them all; only vpdRefundRate
 * changes type, being a BigDecimal on the data side and read through doubleValue on the domain
 * side.
 */
package co.com.bancolombia.postgres.obligation.view;

import co.com.bancolombia.model.obligation.ViewObligationReport;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so this class can be injected wherever the mapper interface is
 * required.
 */
@Component
public class ViewObligationReportMapperImpl implements ViewObligationReportMapper {
  /**
   * Fields are set individually, so a new column reaches the domain object only if a line is added
   * here and a matching one in toData.
   */
  @Override
  public ViewObligationReport toEntity(ViewObligationReportData obligationData) {
    if (obligationData == null) {
      return null;
    }

    // The builder is filled step by step and built only at the end, so any setter that is skipped
    // leaves the builder's default in place.
    ViewObligationReport.ViewObligationReportBuilder<?, ?> viewObligationReport =
        ViewObligationReport.builder();

    viewObligationReport.id(obligationData.getId());
    viewObligationReport.clientId(obligationData.getClientId());
    viewObligationReport.createdAt(obligationData.getCreatedAt());
    viewObligationReport.totalDueDate(obligationData.getTotalDueDate());
    viewObligationReport.netDueDate(obligationData.getNetDueDate());
    viewObligationReport.base(obligationData.getBase());
    viewObligationReport.discountRate(obligationData.getDiscountRate());
    viewObligationReport.fixedRemunerativeRate(obligationData.getFixedRemunerativeRate());
    viewObligationReport.invoiceValue(obligationData.getInvoiceValue());
    viewObligationReport.transferValue(obligationData.getTransferValue());
    viewObligationReport.prepaymentRate(obligationData.getPrepaymentRate());
    viewObligationReport.remunerativeRate(obligationData.getRemunerativeRate());
    viewObligationReport.principalBalance(obligationData.getPrincipalBalance());
    viewObligationReport.remunerativeBalance(obligationData.getRemunerativeBalance());
    viewObligationReport.moratoriumBalance(obligationData.getMoratoriumBalance());
    viewObligationReport.accruedAmortized(obligationData.getAccruedAmortized());
    viewObligationReport.accruedRemunerative(obligationData.getAccruedRemunerative());
    viewObligationReport.state(obligationData.getState());
    viewObligationReport.accruedMoratorium(obligationData.getAccruedMoratorium());
    viewObligationReport.homologationConsecutive(obligationData.getHomologationConsecutive());
    viewObligationReport.vpdActive(obligationData.getVpdActive());
    // The null check is needed because calling doubleValue on a null rate would throw; when absent
    // the setter is skipped. Converting to double can round a rate that has more significant
    // digits than a double holds.
    if (obligationData.getVpdRefundRate() != null) {
        viewObligationReport.vpdRefundRate(obligationData.getVpdRefundRate().doubleValue());
    }
    viewObligationReport.vpdRefundValue(obligationData.getVpdRefundValue());
    viewObligationReport.obligationOrder(obligationData.getObligationOrder());
    viewObligationReport.number(obligationData.getNumber());
    viewObligationReport.invoiceNumber(obligationData.getInvoiceNumber());
    viewObligationReport.invoiceDate(obligationData.getInvoiceDate());
    viewObligationReport.disbursementDate(obligationData.getDisbursementDate());
    viewObligationReport.disbursementValue(obligationData.getDisbursementValue());
    viewObligationReport.discountValue(obligationData.getDiscountValue());
    viewObligationReport.modality(obligationData.getModality());
    viewObligationReport.product(obligationData.getProduct());
    viewObligationReport.documentObligation(obligationData.getDocumentObligation());
    viewObligationReport.nameObligation(obligationData.getNameObligation());
    viewObligationReport.documentPayer(obligationData.getDocumentPayer());
    viewObligationReport.namePayer(obligationData.getNamePayer());
    viewObligationReport.documentProvider(obligationData.getDocumentProvider());
    viewObligationReport.nameProvider(obligationData.getNameProvider());
    viewObligationReport.fullNameProvider(obligationData.getFullNameProvider());
    viewObligationReport.refundDisplay(obligationData.getRefundDisplay());

    return viewObligationReport.build();
  }

  /**
   * Reverse mapping from domain to data object, covering the same fields as toEntity in a
   * different order.
   */
  @Override
  public ViewObligationReportData toData(ViewObligationReport obligation) {
    if (obligation == null) {
      return null;
    }

    ViewObligationReportData.ViewObligationReportDataBuilder<?, ?> viewObligationReportData =
        ViewObligationReportData.builder();

    viewObligationReportData.id(obligation.getId());
    viewObligationReportData.clientId(obligation.getClientId());
    viewObligationReportData.fixedRemunerativeRate(obligation.getFixedRemunerativeRate());
    viewObligationReportData.remunerativeRate(obligation.getRemunerativeRate());
    viewObligationReportData.discountRate(obligation.getDiscountRate());
    viewObligationReportData.base(obligation.getBase());
    viewObligationReportData.createdAt(obligation.getCreatedAt());
    viewObligationReportData.netDueDate(obligation.getNetDueDate());
    viewObligationReportData.totalDueDate(obligation.getTotalDueDate());
    viewObligationReportData.principalBalance(obligation.getPrincipalBalance());
    viewObligationReportData.accruedRemunerative(obligation.getAccruedRemunerative());
    viewObligationReportData.accruedMoratorium(obligation.getAccruedMoratorium());
    viewObligationReportData.state(obligation.getState());
    viewObligationReportData.obligationOrder(obligation.getObligationOrder());
    viewObligationReportData.number(obligation.getNumber());
    viewObligationReportData.invoiceNumber(obligation.getInvoiceNumber());
    viewObligationReportData.invoiceDate(obligation.getInvoiceDate());
    viewObligationReportData.disbursementDate(obligation.getDisbursementDate());
    viewObligationReportData.invoiceValue(obligation.getInvoiceValue());
    viewObligationReportData.disbursementValue(obligation.getDisbursementValue());
    viewObligationReportData.discountValue(obligation.getDiscountValue());
    viewObligationReportData.transferValue(obligation.getTransferValue());
    viewObligationReportData.remunerativeBalance(obligation.getRemunerativeBalance());
    viewObligationReportData.moratoriumBalance(obligation.getMoratoriumBalance());
    viewObligationReportData.modality(obligation.getModality());
    viewObligationReportData.product(obligation.getProduct());
    viewObligationReportData.documentObligation(obligation.getDocumentObligation());
    viewObligationReportData.nameObligation(obligation.getNameObligation());
    viewObligationReportData.documentPayer(obligation.getDocumentPayer());
    viewObligationReportData.namePayer(obligation.getNamePayer());
    viewObligationReportData.documentProvider(obligation.getDocumentProvider());
    viewObligationReportData.nameProvider(obligation.getNameProvider());
    viewObligationReportData.fullNameProvider(obligation.getFullNameProvider());
    viewObligationReportData.refundDisplay(obligation.getRefundDisplay());
    viewObligationReportData.accruedAmortized(obligation.getAccruedAmortized());
    viewObligationReportData.prepaymentRate(obligation.getPrepaymentRate());
    viewObligationReportData.vpdActive(obligation.getVpdActive());
    viewObligationReportData.vpdRefundValue(obligation.getVpdRefundValue());
    // BigDecimal.valueOf(double) goes through the double's shortest decimal string, so 0.015
    // becomes BigDecimal 0.015 rather than the long exact binary expansion that new
    // BigDecimal(0.015) would give; a null rate again skips the setter.
    if (obligation.getVpdRefundRate() != null) {
        viewObligationReportData.vpdRefundRate(BigDecimal.valueOf(obligation.getVpdRefundRate().doubleValue()));
    }
    viewObligationReportData.homologationConsecutive(obligation.getHomologationConsecutive());

    return viewObligationReportData.build();
  }
}
