/*
 * Moves obligations through disbursement-related stages: activating them, annulling them when
 * their invoice header is rejected, and filling in rate and value fields from a disbursement
 * detail. Each path reads obligations from ObligationRepository, derives new field values (with
 * CalculateObligationValuesUseCase for monetary values and RecalculateObligationUseCase for the
 * discount rate) and writes them back through the same repository. Obligations are linked to
 * invoices through the obligation-invoice relations returned by ObligationInvoiceUseCase.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.assessment.Assessment;
import co.com.bancolombia.model.invoiceheader.InvoiceHeader;
import co.com.bancolombia.model.obligation.AbstractObligationBase;
import co.com.bancolombia.model.obligation.DisbursementDetail;
import co.com.bancolombia.model.obligation.Invoice;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;
import co.com.bancolombia.usecase.obligation.invoice.ObligationInvoiceUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class UpdateObligationByDisbursementUseCase {
    private final ObligationRepository obligationRepository;
    private final ObligationInvoiceUseCase obligationInvoiceUseCase;
    private final CalculateObligationValuesUseCase calculateValuesUseCase;
    private final RecalculateObligationUseCase recalculateObligationUseCase;

    /**
     * Every obligation of the application is marked CURRENT and gets today's date as createdAt
     * before the discount rate is recalculated. The day count is therefore measured from today,
     * not from the old creation date. Each obligation is saved separately, and the returned Mono
     * completes without a value.
     */
    public Mono<Void> activeObligations(String applicationNumber) {
        return obligationRepository.findAllByApplicationNumber(applicationNumber)
                .map(obligation -> obligation.toBuilder()
                        .state(ObligationStatus.CURRENT)
                        .createdAt(LocalDate.now())
                        .updatedAt(LocalDateTime.now())
                        .build()
                )
                .flatMap(recalculateObligationUseCase::recalculateAmortizationRate)
                .flatMap(obligationRepository::updateObligation)
                .then();
    }


    /**
     * If the invoice header has obligations, the client quota is updated first with FALSE; an
     * empty list skips that call. The list is then marked ANNULLED and saved in one bulk call
     * keyed by the header.
     */
    public Flux<Obligation> updateObligationsRejectionUseCase(InvoiceHeader invoiceHeader) {
        return obligationRepository.findAllByInvoiceHeader(invoiceHeader.getId())
                .collectList()
                .flatMap(data  -> data.isEmpty() ? Mono.just(data) : updateQuotaFactoringRevoke(invoiceHeader,data))
                .flatMap(obligationList -> {
                    // The state is changed through a setter on the loaded instances themselves,
                    // not through copies.
                    obligationList.forEach(obligation -> obligation.setState(ObligationStatus.ANNULLED));
                    return Mono.just(obligationList);
                })
                .flatMapMany(obligationRepository::updateAllByInvoiceHeader);
    }


    /**
     * Only a TRUE flag rebuilds the obligations; FALSE returns them unchanged and unsaved. A null
     * flag cannot reach the check, because Mono.just rejects null, so callers must pass a non-null
     * value.
     */
    public Flux<Obligation> updateObligations(List<Obligation> obligations, DisbursementDetail disbursementDetail, Assessment gmfAssessment, Boolean isAfterTransferDate) {
        return Mono.just(isAfterTransferDate)
                .flatMapMany(validation -> {
                    if (Boolean.TRUE.equals(validation)) {
                        return updateObligationModels(obligations, disbursementDetail, gmfAssessment);
                    }
                    return Flux.fromIterable(obligations);
                });
    }

    /**
     * One result is built for each obligation-invoice relation found for these ids. An obligation
     * without a relation is left out of the output, and one with several relations yields several
     * results. All results are collected and persisted together through createObligations.
     */
    private Flux<Obligation> updateObligationModels(List<Obligation> obligations, DisbursementDetail disbursementDetail, Assessment gmfAssessment) {
        final List<Long> obligationsIds = obligations.stream().map(AbstractObligationBase::getId).collect(Collectors.toList());
        return obligationInvoiceUseCase.getByObligationIds(obligationsIds)
                .flatMap(obligationInvoice -> matchObligationWithInvoice(obligations, disbursementDetail, gmfAssessment, obligationInvoice))
                .collectList()
                .flatMapMany(obligationRepository::createObligations);
    }

    private Mono<Obligation> matchObligationWithInvoice(List<Obligation> obligations, DisbursementDetail disbursementDetail, Assessment gmfAssessment, ObligationInvoice obligationInvoice) {
        return Mono.just(obligationInvoice)
                .flatMap(relation-> {
                    // The relation's invoice must be among the disbursement detail's invoices.
                    // Otherwise the lookup throws and the Flux errors.
                    final Invoice invoice = getInvoiceFromList(disbursementDetail.getInvoices(), relation.getInvoiceId());
                    final BigDecimal gmfValue = calculateValuesUseCase.getGmfValue(gmfAssessment, disbursementDetail.getThirdParty(), invoice);
                    return getObligationFromList(obligations, relation.getObligationId())
                            .map(obligation -> obligation.toBuilder()
                                    .fixedRemunerativeRate(disbursementDetail.getRemunerativeRateEA())
                                    .remunerativeRate(disbursementDetail.getRemunerativeRateEA())
                                    .prepaymentRate(disbursementDetail.getPrepaymentRateEA())
                                    .disbursementValue(calculateValuesUseCase.getDisbursementValue(invoice))
                                    .discountValue(calculateValuesUseCase.getDiscountValue(invoice))
                                    .taxValue(gmfValue)
                                    .providerRate(disbursementDetail.getProviderRateEA())
                                    .transferValue(calculateValuesUseCase.getTransferValue(invoice, gmfValue))
                                    .vpdRefundValue(Boolean.TRUE.equals(obligation.getVpdActive())? calculateValuesUseCase.getVPD(disbursementDetail, invoice, LocalDate.now()): null)
                                    .build());
                });
    }

    /**
     * Returns the first obligation whose id equals the relation's obligation id. With no match,
     * get(0) throws IndexOutOfBoundsException.
     */
    private Mono<Obligation> getObligationFromList(List<Obligation> obligations, Long obligationId) {
        return Mono.just(obligations.stream().filter(obligation -> obligation.getId().compareTo(obligationId) == 0).collect(Collectors.toList()).get(0));
    }

    /**
     * Same rule as the obligation lookup: the first invoice with a matching id, and an exception
     * when none matches.
     */
    private Invoice getInvoiceFromList(List<Invoice> invoices, Long invoiceId) {
        return invoices.stream().filter(invoice -> invoice.getId().compareTo(invoiceId) == 0).collect(Collectors.toList()).get(0);
    }


    /**
     * The quota update's own result is ignored; once it completes, the unchanged obligation list
     * is emitted.
     */
    private Mono<List<Obligation>> updateQuotaFactoringRevoke(InvoiceHeader invoiceHeader , List<Obligation> obligations) {
        return Mono.just(invoiceHeader)
                .flatMap(header->calculateValuesUseCase.updateClientQuotaValue(header,Boolean.FALSE))
                .thenReturn(obligations);
    }
}
