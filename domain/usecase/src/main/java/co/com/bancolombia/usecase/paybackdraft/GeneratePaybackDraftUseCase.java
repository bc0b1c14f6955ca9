/*
 * Works out the prepayment discount a payment earns when it arrives before the obligation's due
 * dates, and saves it as a pending draft. calculatingPaybackDraft creates one mutable draft and
 * reads the business relationship. It then hands the draft to a payer builder or a provider
 * builder, which fill it in place. The payer builder also fetches the withholding rate, the client
 * and the GMF rate together, and deducts both taxes. createPaybackDraft saves the draft only when
 * a final value was set, so every path that stops early ends in an unsaved blank draft.
 */
package co.com.bancolombia.usecase.paybackdraft;

import co.com.bancolombia.model.assessment.Assessment;
import co.com.bancolombia.model.assessment.gateways.AssessmentService;
import co.com.bancolombia.model.businessrelations.BusinessRelations;
import co.com.bancolombia.model.businessrelations.gateways.BusinessRelationsRepository;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.common.financialcalculations.CalculationPrepaymentDiscountInfo;
import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.PaybackDraftConstants;
import co.com.bancolombia.model.paybackdraft.PaybackDraftType;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.usecase.common.ScaleUtil;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateDiscountPP;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class GeneratePaybackDraftUseCase {

    /**
     * The trailing space keeps the appended error text apart from the prefix.
     */
    private static final String PROCEDURE_DISCOUNT_ERROR = "CALCULATE_DISCOUNT_ERROR ";
    private final BusinessRelationsRepository businessRelationsRepository;
    private final ClientService clientService;
    private final PaybackDraftRepository paybackDraftRepository;
    private final AssessmentService assessmentService;


    public Mono<PaybackDraft> createPaybackDraft(Obligation obligation, PaymentApplication payment,
                                                 PaymentInstruction paymentInstruction) {
        // Drafts with no final value are dropped. This covers a relationship that is not approved,
        // another refund mode, or missing tax data. Nothing is saved in that case and the caller
        // gets an empty draft.
        return validateObligationNetDate(obligation, payment, paymentInstruction)
                .flatMap(paybackDraft -> paybackDraft.getPaybackDraftValue() != null ? Mono.just(paybackDraft)
                        : Mono.empty())
                .flatMap(paybackDraftRepository::savePaybackDraft)
                .defaultIfEmpty(PaybackDraft.builder().build());
    }

    private Mono<PaybackDraft> validateObligationNetDate(Obligation obligation, PaymentApplication payment,
                                                         PaymentInstruction paymentInstruction) {
        // Both due dates must be strictly after the payment date. A payment made on the net due
        // date gets no discount.
        return obligation.getNetDueDate().isAfter(payment.getPaymentDate())
                && obligation.getTotalDueDate().isAfter(payment.getPaymentDate()) ?
                calculatingPaybackDraft(obligation, paymentInstruction, payment.getPaymentDate()) : Mono.empty();
    }

    public Mono<PaybackDraft> calculatingPaybackDraft(Obligation obligation, PaymentInstruction paymentInstruction,
                                                      LocalDate paymentDate) {
        // The lambdas below all share this one instance. Branches that do nothing still emit it at
        // the end, with only createdAt and the instruction id set, or with nothing set at all.
        final PaybackDraft paybackDraft = PaybackDraft.builder().build();
        return getBusinessRelations(obligation.getBusinessRelationshipId())
                .flatMap(businessRelations -> {
                    // The comparisons are exact and case-sensitive. An approved rate negotiation
                    // whose refund mode is neither of the two values falls through and leaves the
                    // amounts null.
                    if ("APPROVED".equals(businessRelations.getState())
                            && "Tasa".equals(businessRelations.getRefundNegotiation())) {
                        paybackDraft.setCreatedAt(LocalDateTime.now());
                        paybackDraft.setPaymentInstructionId(paymentInstruction.getId());
                        if ("Pagador".equals(businessRelations.getRefundByPrepayment())) {
                            return buildPaybackPayer(paybackDraft, obligation, businessRelations, paymentDate);
                        } else if ("Proveedor".equals(businessRelations.getRefundByPrepayment())) {
                            return Mono.just(buildPaybackProvider(paybackDraft, obligation, businessRelations,
                                    paymentDate));
                        }
                    }
                    return Mono.just(businessRelations);
                })
                .onErrorMap(error -> new TechnicalException(PROCEDURE_DISCOUNT_ERROR + error))
                .flatMap(unused -> Mono.just(paybackDraft));
    }

    private Mono<PaybackDraft> buildPaybackPayer(PaybackDraft paybackDraft, Obligation obligation,
                                                 BusinessRelations businessRelations, LocalDate paymentDate) {
        // The same discount is the base for the withholding and GMF amounts computed next.
        paybackDraft.setSharedDiscountValue(getPrepaymentDiscount(obligation, paymentDate));
        paybackDraft.setState(PaybackDraft.State.PENDING);
        paybackDraft.setClientId(businessRelations.getPayerId());
        paybackDraft.setTypeClient("Pagador");
        paybackDraft.setUpdatedAt(LocalDateTime.now());
        paybackDraft.setPaybackDraftTypeId(PaybackDraftType.DISCOUNT_VALUE);
        return getWithholdingTaxPayer(obligation, paybackDraft);
    }

    private Mono<PaybackDraft> getWithholdingTaxPayer(Obligation obligation, PaybackDraft paybackDraft) {
        // zip emits only when all three sources emit. If any of them is empty, the block below is
        // skipped and the draft comes out without its rft, GMF or final value.
        return Mono.zip(getWithholdingTax(), getClient(obligation.getClientId()), getGMF())
                .flatMap(tuple3 -> {
                    // A client marked "SROI" has no withholding deducted. Every other value, null
                    // included, gets the rate applied.
                    if (!"SROI".equals(tuple3.getT2().getSelfRetainerOtherIncome())) {
                        paybackDraft.setRftValue(ScaleUtil.
                                roundedDecimals(calculateWithholdingTaxValue(tuple3.getT1().getValue(),
                                        paybackDraft.getSharedDiscountValue())));
                    } else {
                        paybackDraft.setRftValue(BigDecimal.ZERO);
                    }
                    paybackDraft.setGmfValue(calculateGMFValue(paybackDraft.getSharedDiscountValue(),
                            tuple3.getT3()));
                    // The net value is the discount minus withholding minus GMF. For example, a
                    // discount of 1,000,000 with 25,000 withheld and 4,000 GMF gives 971,000.
                    paybackDraft.setPaybackDraftValue(ScaleUtil.roundedDecimals(paybackDraft.getSharedDiscountValue()
                            .subtract(paybackDraft.getRftValue())
                            .subtract(paybackDraft.getGmfValue())));
                    return Mono.just(tuple3);
                }).onErrorMap(error -> new TechnicalException(PROCEDURE_DISCOUNT_ERROR + error))
                .then(Mono.just(paybackDraft));
    }

    private PaybackDraft buildPaybackProvider(PaybackDraft paybackDraft, Obligation obligation,
                                              BusinessRelations businessRelations, LocalDate paymentDate) {
        paybackDraft.setSharedDiscountValue(getPrepaymentDiscount(obligation, paymentDate));
        paybackDraft.setRftValue(BigDecimal.ZERO);
        paybackDraft.setGmfValue(BigDecimal.ZERO);
        // The provider side takes the whole discount with no tax deductions.
        paybackDraft.setPaybackDraftValue(paybackDraft.getSharedDiscountValue());
        paybackDraft.setState(PaybackDraft.State.PENDING);
        // The payer branch uses the relationship's payer id. This one uses its provider id.
        paybackDraft.setClientId(businessRelations.getProviderId());
        paybackDraft.setTypeClient("Proveedor");
        paybackDraft.setUpdatedAt(LocalDateTime.now());
        paybackDraft.setPaybackDraftTypeId(PaybackDraftType.DISCOUNT_VALUE);
        return paybackDraft;
    }

    private Mono<BusinessRelations> getBusinessRelations(Long businessId) {
        return this.businessRelationsRepository.getBusinessRelationshipsById(businessId);
    }

    private Mono<Client> getClient(Long clientId) {
        return this.clientService.getClientById(clientId);
    }

    private Mono<Assessment> getWithholdingTax() {
        return this.assessmentService.getWithholdingTax();
    }

    private BigDecimal calculateWithholdingTaxValue(BigDecimal withholdingTax, BigDecimal discountValue) {
        // The discount is multiplied by the percentage rate and divided by ONE_HUNDRED. divide
        // without a MathContext needs an exact quotient; an ArithmeticException would reach the
        // caller as a TechnicalException through the surrounding onErrorMap.
        return ScaleUtil.roundedDecimals(discountValue
                        .multiply(withholdingTax)
                        .divide(BigDecimal.valueOf(PaybackDraftConstants.ONE_HUNDRED.longValue())));
    }

    private Mono<BigDecimal> getGMF() {
        // Only the numeric rate is passed on. An empty assessment leaves zip empty.
        return this.assessmentService.getGmf()
                .map(Assessment::getValue);
    }

    private BigDecimal calculateGMFValue(BigDecimal discountValue, BigDecimal gmfValue) {
        // GMF is taken on the full discount, not on the amount left after withholding, and is
        // divided by ONE_THOUSAND rather than ONE_HUNDRED.
        return ScaleUtil.roundedDecimals(discountValue
                .multiply(gmfValue)
                .divide(BigDecimal.valueOf(PaybackDraftConstants.ONE_THOUSAND.longValue())));
    }

    private BigDecimal getPrepaymentDiscount(Obligation obligation, LocalDate paymentDate) {
        // The discount comes from the obligation's invoice value, prepayment rate, base days and
        // net due date, calculated up to the payment date.
        return CalculateDiscountPP.calculatePrepaymentDiscount(CalculationPrepaymentDiscountInfo.builder()
                .invoiceValue(obligation.getInvoiceValue())
                .rate(obligation.getPrepaymentRate())
                .baseDays(obligation.getBase())
                .netDueDate(obligation.getNetDueDate())
                .calculationToDate(paymentDate)
                .build());
    }
}
