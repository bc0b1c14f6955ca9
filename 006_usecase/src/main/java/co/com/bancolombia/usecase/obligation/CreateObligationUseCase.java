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

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static java.math.BigDecimal.ZERO;

@RequiredArgsConstructor
public class CreateObligationUseCase {

  private final ObligationRepository obligationRepository;
  private final BankDraftService bankDraftService;
  private final ObligationInvoiceUseCase obligationInvoiceUseCase;
  private final UpdateObligationByDisbursementUseCase updateObligationUseCase;
  private final CalculateObligationValuesUseCase calculateValuesUseCase;
  private static final String VPD = "Valor presente diario";

  public Mono<Void> createObligations(DisbursementDetail disbursementDetail) {

    BankDraft bankDraft = getEmptyBankDraft(disbursementDetail.getApplicationNumber());

    return Mono.zip(
            calculateValuesUseCase.consumeGmfValue(),
            obligationRepository
                .findAllByApplicationNumber(disbursementDetail.getApplicationNumber())
                .collectList(),
            Mono.just(isDisbursementDateAfterTransferDate(disbursementDetail)))
        .flatMapMany(
            data -> {
              var gmf = data.getT1();
              var obligations = data.getT2();
              Boolean isDisbursementAfterTransferDate = data.getT3();
              return obligations.isEmpty()
                  ? updateClientQuotaValue(disbursementDetail)
                      .flatMapMany(
                          unused ->
                              createObligations(
                                  disbursementDetail, gmf, isDisbursementAfterTransferDate))
                      .flatMap(this::createObligationInvoices)
                  : updateObligationUseCase.updateObligations(
                      obligations, disbursementDetail, gmf, isDisbursementAfterTransferDate);
            })
        .reduce(bankDraft, this::updateValueBankDraft)
        .flatMap(bankDraftService::createBankDraft);
  }

  private Boolean isDisbursementDateAfterTransferDate(DisbursementDetail disbursementDetail) {
    return disbursementDetail.getApplicationDate().compareTo(LocalDate.now()) < 0;
  }

  private Flux<Obligation> createObligations(
      DisbursementDetail disbursementDetail,
      Assessment gmf,
      Boolean isDisbursementAfterTransferDate) {
    return Flux.fromIterable(
            generateObligationsModel(disbursementDetail, gmf, isDisbursementAfterTransferDate))
        .flatMap(obligationRepository::createObligation)
        .flatMap(map -> Mono.just(map.getT1().toBuilder().invoiceId(map.getT2()).build()));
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

  private BankDraft getEmptyBankDraft(String applicationNumber) {
    return BankDraft.builder()
        .applicationNumber(applicationNumber)
        .gmfValue(ZERO)
        .disbursementValue(ZERO)
        .value(ZERO)
        .build();
  }

  private BankDraft updateValueBankDraft(BankDraft bankDraft, Obligation obligation) {
    bankDraft.setDisbursementValue(
        bankDraft.getDisbursementValue().add(obligation.getDisbursementValue()));
    bankDraft.setGmfValue(bankDraft.getGmfValue().add(obligation.getTaxValue()));
    bankDraft.setValue(bankDraft.getValue().add(obligation.getTransferValue()));
    return bankDraft;
  }

  private Mono<String> updateClientQuotaValue(DisbursementDetail disbursementDetail) {
    return calculateValuesUseCase.updateClientQuotaValue(disbursementDetail);
  }
}
