/*
 * Pure money calculations and quota calls used when obligations are created from a disbursement.
 * Disbursement and discount values prefer an invoice's "new" amounts over the originals. The GMF
 * tax is a per-thousand rate applied only to third-party disbursements. The transfer value is the
 * disbursement value less that tax, and the present value subtracts interest up to the net due
 * date. The quota methods translate an invoice header or a disbursement detail into a quota
 * factoring request tagged with the disbursement process log name.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.assessment.Assessment;
import co.com.bancolombia.model.assessment.gateways.AssessmentService;
import co.com.bancolombia.model.invoiceheader.InvoiceHeader;
import co.com.bancolombia.model.log.enums.ProcessLog;
import co.com.bancolombia.model.obligation.DisbursementDetail;
import co.com.bancolombia.model.obligation.Invoice;
import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;
import co.com.bancolombia.model.quotafactoring.gateways.QuotaFactoringService;
import co.com.bancolombia.usecase.common.ScaleUtil;
import co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class CalculateObligationValuesUseCase {

  /**
   * Divisor that turns the GMF rate from a per-thousand figure into a fraction.
   */
  private static final BigDecimal ONE_THOUSAND = new BigDecimal(1000);
  private static final Integer ROUNDED_SCALE = 2;

  private final AssessmentService assessmentService;
  private final QuotaFactoringService quotaFactoringService;

  /**
   * Fetches the current GMF assessment, whose value is the per-thousand rate used by
   * calculateGmfValue.
   */
  public Mono<Assessment> consumeGmfValue() {
    return assessmentService.getGmf();
  }

  /**
   * Uses the new disbursement value only when the flag is true and that value is set, otherwise
   * the original. The flag is unboxed, so it must not be null.
   */
  public BigDecimal getDisbursementValue(Invoice invoice, Boolean isDisbursementAfterTransferDate) {
    return Boolean.TRUE.equals(
            isDisbursementAfterTransferDate && invoice.getNewDisbursementValue() != null)
        ? invoice.getNewDisbursementValue()
        : invoice.getDisbursementValue();
  }

  /**
   * Uses the new disbursement value whenever it is set, with no date flag involved.
   */
  public BigDecimal getDisbursementValue(Invoice invoice) {
    return (Boolean.TRUE.equals(invoice.getNewDisbursementValue() != null)) ?
        invoice.getNewDisbursementValue() : invoice.getDisbursementValue();
  }

  /**
   * Same rule as the flagged disbursement value, but applied to the discount.
   */
  public BigDecimal getDiscountValue(Invoice invoice, Boolean isDisbursementAfterTransferDate) {
    return Boolean.TRUE.equals(isDisbursementAfterTransferDate && invoice.getNewDiscount() != null)
        ? invoice.getNewDiscount()
        : invoice.getDiscount();
  }

  public BigDecimal getDiscountValue(Invoice invoice) {
    return (Boolean.TRUE.equals(invoice.getNewDiscount() != null)) ?
        invoice.getNewDiscount() : invoice.getDiscount();
  }

  /**
   * Applies the tax to the same disbursement value that the flag selects, so tax and disbursement
   * stay consistent.
   */
  public BigDecimal getGmfValue(
      Assessment gmf,
      Boolean thirdParty,
      Invoice invoice,
      Boolean isDisbursementAfterTransferDate) {
    var disbursementValue = getDisbursementValue(invoice, isDisbursementAfterTransferDate);
    return calculateGmfValue(gmf, thirdParty, disbursementValue);
  }

  public BigDecimal getGmfValue(Assessment gmf, Boolean thirdParty, Invoice invoice) {
    return calculateGmfValue(gmf, thirdParty, getDisbursementValue(invoice));
  }

  /**
   * Returns zero unless thirdParty is exactly TRUE; in that case gmf is never read, so an empty
   * assessment is accepted.
   */
  public BigDecimal calculateGmfValue(Assessment gmf, Boolean thirdParty, BigDecimal value) {
    return Boolean.TRUE.equals(thirdParty)
        ? calculateValue(gmf.getValue(), value)
        : BigDecimal.ZERO;
  }

  /**
   * Uses a tax value computed beforehand; a disbursement of 1000000 with a tax of 4000.00 gives
   * 996000.00.
   */
  public BigDecimal getTransferValue(Invoice invoice, BigDecimal gmfValue) {
    return getDisbursementValue(invoice)
        .subtract(gmfValue)
        .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
  }

  /**
   * Both the disbursement value and the tax use the same flag, so the transfer value always
   * matches the chosen pair.
   */
  public BigDecimal getTransferValue(
      Assessment gmf,
      DisbursementDetail disbursementDetail,
      Invoice invoice,
      Boolean isDisbursementAfterTransferDate) {
    var disbursementValue = getDisbursementValue(invoice, isDisbursementAfterTransferDate);
    var gmfValue =
        getGmfValue(
            gmf,
            disbursementDetail.getThirdParty(),
            invoice,
            isDisbursementAfterTransferDate);
    return disbursementValue.subtract(gmfValue).setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
  }

  public BigDecimal getTransferValue(Assessment gmf, DisbursementDetail detail, Invoice invoice) {
    return getDisbursementValue(invoice).subtract(
        getGmfValue(gmf, detail.getThirdParty(), invoice))
        .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
  }

  /**
   * Rate 4 per thousand on 1000000 gives 1000000 × 0.004 = 4000.00. Dividing by 1000 always ends
   * in an exact decimal, so no rounding context is needed before the final half-up rounding to two
   * places.
   */
  private BigDecimal calculateValue(BigDecimal rate, BigDecimal disbursementValue) {
    return disbursementValue
        .multiply(rate.divide(ONE_THOUSAND))
        .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP);
  }

  /**
   * Present value is the invoice value minus the interest from the prepayment rate over the days
   * left until the net due date. Past due dates count as zero days, so only the rounding changes
   * the value.
   */
  public BigDecimal getVPD(DisbursementDetail disbursementDetail, Invoice invoice, LocalDate now) {
    long days = ChronoUnit.DAYS.between(now, invoice.getNetDueDate());
    return ScaleUtil.roundedDecimals(
        invoice
            .getValue()
            .subtract(
                BasicCalculus.calculateInterestVA(
                    invoice.getValue(),
                    disbursementDetail.getPrepaymentRateEA(),
                    days > 0 ? days : 0,
                    disbursementDetail.getBase()))
            .setScale(ROUNDED_SCALE, RoundingMode.HALF_UP));
  }

  /**
   * Changes the quota for the header's client, and the consume flag chooses the direction of the
   * change.
   */
  public Mono<String> updateClientQuotaValue(
      InvoiceHeader header, Boolean consume) {
    return quotaFactoringService.updateQuotaFactoringValues(
        toRequestQuotaValues(header, consume),
        ProcessLog.DISBURSEMENT.name());
  }

  /**
   * Takes the client, sequence, value and consume flag from the disbursement detail, so a caller
   * can flip consumeQuota to reverse a change.
   */
  public Mono<String> updateClientQuotaValue(DisbursementDetail disbursementDetail) {
    return quotaFactoringService.updateQuotaFactoringValues(
        toRequestQuotaValues(disbursementDetail), ProcessLog.DISBURSEMENT.name());
  }

  /**
   * Uses the default locale's symbols; under an English locale 1234.5 gives $1,234.50, and 0.5
   * gives $.50 because the integer part is optional.
   */
  public String formatDecimal (BigDecimal value){
    DecimalFormat df = new DecimalFormat("#,###.00");
    return "$" + df.format(value);
  }

  private static QuotaFactoringLimitsRequest toRequestQuotaValues(
      InvoiceHeader invoice, Boolean consumeQuota) {
    // The quota belongs to the payer when the header marks the payer as obliged, otherwise to the
    // provider.
    return QuotaFactoringLimitsRequest.builder()
        .clientId(
            Boolean.TRUE.equals(invoice.getObligedPayer())
                ? invoice.getPayerId()
                : invoice.getProviderId())
        .sequence(invoice.getSequence())
        .consumeQuota(consumeQuota)
        .value(invoice.getValue())
        .build();
  }

  private static QuotaFactoringLimitsRequest toRequestQuotaValues(
      DisbursementDetail disbursementDetail) {
    return QuotaFactoringLimitsRequest.builder()
        .clientId(disbursementDetail.getClientId())
        .sequence(disbursementDetail.getSequence())
        .consumeQuota(disbursementDetail.getConsumeQuota())
        .value(disbursementDetail.getValue())
        .build();
  }
}
