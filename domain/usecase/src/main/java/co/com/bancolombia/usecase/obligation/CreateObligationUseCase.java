/*
 * Turns a disbursement into one obligation per invoice and a bank draft that totals them, and
 * manages the client's quota around that. The quota is consumed only when no obligation yet exists
 * for the application number. The consumption sets quotaAffected on the disbursement object, which
 * the error handler reads later. Each invoice's obligation is created, rebuilt if it dates from an
 * earlier day, or reused, and then linked to the invoice. Each obligation's disbursement, tax and
 * transfer values are added into the draft before it is created. On any failure the quota is
 * released only if no obligations were left behind and it had been consumed, and the original
 * error is always propagated.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.assessment.Assessment;
import co.com.bancolombia.model.bankdraft.BankDraft;
import co.com.bancolombia.model.bankdraft.gateways.BankDraftService;
import co.com.bancolombia.model.obligation.DisbursementDetail;
import co.com.bancolombia.model.obligation.Invoice;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;
import co.com.bancolombia.usecase.obligation.invoice.ObligationInvoiceUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

import static java.math.BigDecimal.ZERO;

@RequiredArgsConstructor
public class CreateObligationUseCase {
  private static final Logger log = Logger.getLogger(CreateObligationUseCase.class.getName());

  private final ObligationRepository obligationRepository;
  private final BankDraftService bankDraftService;
  private final ObligationInvoiceUseCase obligationInvoiceUseCase;
  private final UpdateObligationByDisbursementUseCase updateObligationByDisbursementUseCase;
  private final CalculateObligationValuesUseCase calculateValuesUseCase;
  /**
   * Refund display text that switches on present-value refund fields for an obligation.
   */
  private static final String VPD = "Valor presente diario";

  /**
   * The new-disbursement check runs in the zip before any obligation is written, so the quota is
   * consumed only on the first attempt for an application number. The bank draft seed is a single
   * mutable object that the reduce fills in place. Any error from any step, including the draft
   * creation, ends in validateQuotaRevoke.
   */
  public Mono<DisbursementDetail> createObligations(DisbursementDetail disbursement) {
    BankDraft bankDraft = getEmptyBankDraft(disbursement.getApplicationNumber());
    return Mono.zip(getGmfRate(disbursement), isNewDisbursement(disbursement))
        .flatMap(gmfAndNewDisbursement -> updateClientQuotaValue(disbursement, gmfAndNewDisbursement.getT2())
            .thenReturn(gmfAndNewDisbursement))
        .flatMapMany(gmfAndNewDisbursement ->
            validateAndCreateObligations(disbursement, gmfAndNewDisbursement.getT1())
                .flatMap(this::relateObligationsWithInvoices))
        .reduce(bankDraft, this::updateValueBankDraft)
        .flatMap(bankDraftService::createBankDraft)
        .thenReturn(disbursement)
        .onErrorResume(error -> validateQuotaRevoke(error, disbursement));
  }

  /**
   * Each invoice gives one obligation: a match by invoice number created before today is rebuilt
   * with the current rates and values, a match from today is reused as is, and a missing one is
   * built from scratch. The last step copies the returned invoice id onto the obligation.
   */
  private Flux<Obligation> validateAndCreateObligations(DisbursementDetail disbursement, Assessment gmf) {
    return Flux.fromIterable(disbursement.getInvoices())
        .flatMap(invoice ->
            obligationRepository.findByInvoiceNumber(invoice.getNumberSVF())
                .flatMap(obligation -> Boolean.TRUE.equals(doesItNeedToBeUpdated(obligation)) ?
                    updateObligation(disbursement, obligation, invoice, gmf) :
                    Mono.zip(Mono.just(obligation), Mono.just(invoice.getId()))
                )
                .switchIfEmpty(Mono.defer(() -> createObligation(disbursement, invoice, gmf)))
        )
        .flatMap(obligationAndInvoiceId -> Mono.just(obligationAndInvoiceId.getT1().toBuilder()
            .invoiceId(obligationAndInvoiceId.getT2())
            .build()));
  }

  private Mono<Tuple2<Obligation, Long>> createObligation(DisbursementDetail disbursement,
                                                          Invoice invoice,
                                                          Assessment gmf) {
    return Mono.just(
            buildObligation(invoice, disbursement, gmf)
        ).flatMap(obligationRepository::createObligation);
  }

  /**
   * Keeps the existing obligation's identity and balances but overwrites rates and amounts from
   * this disbursement. It saves through createObligation, as in the new case. createdAt is reset
   * to today, so a second run on the same day reuses it instead of rebuilding again.
   */
  private Mono<Tuple2<Obligation, Long>> updateObligation(DisbursementDetail disbursement,
                                                          Obligation obligation,
                                                          Invoice invoice,
                                                          Assessment gmf) {
    // The tax is computed once and reused for both taxValue and the transfer value, so the two
    // cannot diverge.
    BigDecimal gmfValue = calculateValuesUseCase.getGmfValue(gmf, disbursement.getThirdParty(), invoice);
    return Mono.just(obligation
            .toBuilder()
            .invoiceId(invoice.getId())
            .fixedRemunerativeRate(disbursement.getRemunerativeRateEA())
            .remunerativeRate(disbursement.getRemunerativeRateEA())
            .prepaymentRate(disbursement.getPrepaymentRateEA())
            .disbursementValue(calculateValuesUseCase.getDisbursementValue(invoice))
            .discountValue(calculateValuesUseCase.getDiscountValue(invoice))
            .taxValue(gmfValue)
            .providerRate(disbursement.getProviderRateEA())
            .transferValue(calculateValuesUseCase.getTransferValue(invoice, gmfValue))
            .vpdRefundValue(Boolean.TRUE.equals(obligation.getVpdActive()) ?
                calculateValuesUseCase.getVPD(disbursement, invoice, LocalDate.now())
                : null)
            .createdAt(LocalDate.now())
            .build()
        ).flatMap(obligationRepository::createObligation);
  }

  private Obligation buildObligation(Invoice invoiceData,
                                     DisbursementDetail disbursementData,
                                     Assessment gmf) {
    // The refund rate and value are filled only when the display text equals the present-value
    // label; otherwise both stay null.
    boolean vpdActive = VPD.equals(disbursementData.getBusinessRelationshipRefundDisplay());
    // A new obligation starts PENDING with its principal balance equal to the invoice value and
    // every accrued and balance amount at zero. The prepayment rate must be set when the
    // present-value refund is active, because it is converted to a double.
    return Obligation.builder()
        .invoiceId(invoiceData.getId())
        .clientId(disbursementData.getClientId())
        .businessRelationshipId(disbursementData.getBusinessRelationshipId())
        .base(disbursementData.getBase())
        .state(ObligationStatus.PENDING)
        .createdAt(LocalDate.now())
        .invoiceValue(invoiceData.getValue())
        .invoiceDueDate(invoiceData.getDueDate())
        .totalDueDate(invoiceData.getTotalDueDate())
        .netDueDate(invoiceData.getNetDueDate())
        .discountRate(invoiceData.getDiscountRate())
        .providerRate(disbursementData.getProviderRateEA())
        .prepaymentRate(disbursementData.getPrepaymentRateEA())
        .fixedRemunerativeRate(disbursementData.getRemunerativeRateEA())
        .remunerativeRate(disbursementData.getRemunerativeRateEA())
        .principalBalance(invoiceData.getValue())
        .accruedAmortized(BigDecimal.ZERO)
        .accruedRemunerative(BigDecimal.ZERO)
        .accruedMoratorium(BigDecimal.ZERO)
        .remunerativeBalance(BigDecimal.ZERO)
        .moratoriumBalance(BigDecimal.ZERO)
        .disbursementValue(calculateValuesUseCase.getDisbursementValue(invoiceData))
        .discountValue(calculateValuesUseCase.getDiscountValue(invoiceData))
        .invoiceNumber(invoiceData.getNumberSVF())
        .taxValue(calculateValuesUseCase.getGmfValue(gmf, disbursementData.getThirdParty(), invoiceData))
        .transferValue(calculateValuesUseCase.getTransferValue(gmf, disbursementData, invoiceData))
        .vpdRefundDisplay(disbursementData.getBusinessRelationshipRefundDisplay())
        .vpdActive(vpdActive)
        .vpdRefundRate(Boolean.TRUE.equals(vpdActive) ?
            disbursementData.getPrepaymentRateEA().doubleValue() : null)
        .vpdRefundValue(Boolean.TRUE.equals(vpdActive) ?
            calculateValuesUseCase.getVPD(disbursementData, invoiceData, LocalDate.now()) : null)
        .build();
  }

  private Boolean isDisbursementDateAfterTransferDate(DisbursementDetail disbursementDetail) {
    return disbursementDetail.getApplicationDate().compareTo(LocalDate.now()) < 0;
  }

  private List<Obligation> generateObligationsModel(
      DisbursementDetail disbursementDetail,
      Assessment gmf,
      Boolean isDisbursementAfterTransferDate) {
    return disbursementDetail.getInvoices().stream()
        .map(
            invoice ->
                buildObligationValues(
                    invoice, disbursementDetail, gmf, isDisbursementAfterTransferDate))
        .collect(Collectors.toList());
  }

  private Obligation buildObligationValues(
      Invoice invoice,
      DisbursementDetail detail,
      Assessment gmf,
      Boolean isDisbursementAfterTransferDate) {

    var vpdActive = VPD.equals(detail.getBusinessRelationshipRefundDisplay());
    return Obligation.builder()
        .invoiceId(invoice.getId())
        .clientId(detail.getClientId())
        .businessRelationshipId(detail.getBusinessRelationshipId())
        .base(detail.getBase())
        .state(ObligationStatus.PENDING)
        .createdAt(detail.getApplicationDate())
        .invoiceValue(invoice.getValue())
        .invoiceDueDate(invoice.getDueDate())
        .totalDueDate(invoice.getTotalDueDate())
        .netDueDate(invoice.getNetDueDate())
        .discountRate(invoice.getDiscountRate())
        .providerRate(detail.getProviderRateEA())
        .prepaymentRate(detail.getPrepaymentRateEA())
        .fixedRemunerativeRate(detail.getRemunerativeRateEA())
        .remunerativeRate(detail.getRemunerativeRateEA())
        .principalBalance(invoice.getValue())
        .accruedAmortized(ZERO)
        .accruedRemunerative(ZERO)
        .accruedMoratorium(ZERO)
        .remunerativeBalance(ZERO)
        .moratoriumBalance(ZERO)
        .disbursementValue(calculateValuesUseCase.getDisbursementValue(invoice, isDisbursementAfterTransferDate))
        .discountValue(calculateValuesUseCase.getDiscountValue(invoice, isDisbursementAfterTransferDate))
        .taxValue(calculateValuesUseCase.getGmfValue(gmf, detail.getThirdParty(), invoice, isDisbursementAfterTransferDate))
        .transferValue(calculateValuesUseCase.getTransferValue(gmf, detail, invoice, isDisbursementAfterTransferDate))
        .vpdRefundDisplay(detail.getBusinessRelationshipRefundDisplay())
        .vpdActive(vpdActive)
        .vpdRefundRate(
            Boolean.TRUE.equals(vpdActive) ? detail.getPrepaymentRateEA().doubleValue() : null)
        .vpdRefundValue(
            Boolean.TRUE.equals(vpdActive)
                ? calculateValuesUseCase.getVPD(detail, invoice, LocalDate.now())
                : null)
        .build();
  }

  private Mono<Obligation> createObligationInvoices(Obligation obligation) {
    return obligationInvoiceUseCase
        .create(
            ObligationInvoice.builder()
                .obligationId(obligation.getId())
                .invoiceId(obligation.getInvoiceId())
                .build())
        .thenReturn(obligation);
  }

  /**
   * Creates the obligation-invoice link only if the invoice has none yet, so reprocessing the same
   * invoice does not duplicate the link.
   */
  private Mono<Obligation> relateObligationsWithInvoices(Obligation obligation) {
    return obligationInvoiceUseCase.getByInvoiceId(obligation.getInvoiceId())
        .flatMap(result -> Mono.just(obligation))
        .switchIfEmpty(Mono.defer(() -> obligationInvoiceUseCase.create(
            ObligationInvoice.builder()
                .obligationId(obligation.getId())
                .invoiceId(obligation.getInvoiceId())
                .build()
        ).thenReturn(obligation)));
  }

  /**
   * The GMF assessment is fetched only for third-party disbursements. Otherwise an empty
   * assessment is supplied, which calculateGmfValue never reads because the tax is zero. A null
   * thirdParty would make Mono.just fail.
   */
  private Mono<Assessment> getGmfRate(DisbursementDetail disbursement) {
    return Mono.just(disbursement.getThirdParty())
        .filter(Boolean::booleanValue)
        .flatMap(response -> calculateValuesUseCase.consumeGmfValue())
        .switchIfEmpty(Mono.just(Assessment.builder().build()));
  }

  /**
   * True only for obligations created on an earlier day than today.
   */
  private Boolean doesItNeedToBeUpdated(Obligation obligation) {
    return obligation.getCreatedAt().compareTo(LocalDate.now()) < 0;
  }

  //VALIDACIONES
  private Mono<Boolean> isNewDisbursement(DisbursementDetail disbursement) {
    // True when no obligation exists yet for the application number. Before creation this decides
    // whether to consume quota, and after a failure it decides whether to release it.
    return obligationRepository.findAllByApplicationNumber(disbursement.getApplicationNumber())
        .collectList()
        .flatMap(obligations -> Mono.just(obligations.isEmpty()));
  }

  /**
   * Every total starts at zero, so updateValueBankDraft can add to them without null checks.
   */
  private BankDraft getEmptyBankDraft(String applicationNumber) {
    return BankDraft.builder()
        .applicationNumber(applicationNumber)
        .gmfValue(ZERO)
        .disbursementValue(ZERO)
        .value(ZERO)
        .build();
  }

  /**
   * Adds each obligation's amounts to the running totals; transfers of 996.00 and 498.00 give a
   * draft value of 1494.00.
   */
  private BankDraft updateValueBankDraft(BankDraft bankDraft, Obligation obligation) {
    bankDraft.setDisbursementValue(
        bankDraft.getDisbursementValue().add(obligation.getDisbursementValue()));
    bankDraft.setGmfValue(bankDraft.getGmfValue().add(obligation.getTaxValue()));
    bankDraft.setValue(bankDraft.getValue().add(obligation.getTransferValue()));
    return bankDraft;
  }

  /**
   * Consumes quota only for a new disbursement, and the flag is set only when the quota service
   * emits a response.
   */
  private Mono<Void> updateClientQuotaValue(DisbursementDetail disbursement,
                                            Boolean isNewDisbursement) {
    return Boolean.TRUE.equals(isNewDisbursement) ?
        calculateValuesUseCase.updateClientQuotaValue(disbursement).flatMap(
            consumeAffected -> writeQuotaConsumptionLog(disbursement)
        ) : Mono.empty();
  }

  private Mono<Void> writeQuotaConsumptionLog(DisbursementDetail disbursement) {
    // This flag is the shared state that validateQuotaRevoke checks before it releases the quota.
    disbursement.setQuotaAffected(Boolean.TRUE);
    log.info("UpdateClientQuota desembolso " + disbursement.getApplicationNumber() + " -> Se consumen " +
        calculateValuesUseCase.formatDecimal(disbursement.getValue()) +
        " del límite disponible para dicho radicado.");
    return Mono.empty();
  }

  private Mono<DisbursementDetail> validateQuotaRevoke(Throwable error,
                                                       DisbursementDetail disbursement) {
    // A release happens only when no obligations were persisted for the application and this run
    // had consumed quota; either way the original error is re-emitted.
    return isNewDisbursement(disbursement).flatMap(obligationsFailed -> {
      if(Boolean.TRUE.equals(obligationsFailed) &&
          Boolean.TRUE.equals(disbursement.getQuotaAffected())) {
        // A copy with consumeQuota false reverses the earlier consumption without changing the
        // caller's disbursement.
        return calculateValuesUseCase.updateClientQuotaValue(
            disbursement.toBuilder()
                .consumeQuota(Boolean.FALSE)
                .build()
        ).flatMap(
            consumeAffected -> writeQuotaLiberationLog(error, disbursement)
        );
      }
      return Mono.error(error);
    });
  }

  private Mono<DisbursementDetail> writeQuotaLiberationLog(Throwable error,
                                                           DisbursementDetail disbursement) {
    log.info("UpdateClientQuota desembolso " + disbursement.getApplicationNumber() + " -> Se liberan " +
        calculateValuesUseCase.formatDecimal(disbursement.getValue()) +
        " del límite consumido por dicho radicado.");
    // The error is re-emitted after the release is logged, so callers still see the failure.
    return Mono.error(error);
  }
}
