/*
 * Builds a client's obligation views for a payment. Rows come from the view repository and, when
 * the payment date is not today, each is recalculated up to that date. They are then listed,
 * summed into a resume, or enriched for instruction application. validateCausation is the shared
 * step: the paged report, expired list and resume always pass rows through it, and the instruction
 * path does so only when the request has no type. The instruction path changes each row in place
 * in a fixed order: final total, then prepayment discount fields, then either the VPD flags or
 * causation. Counts and lookups go straight to the repository.
 */
package co.com.bancolombia.usecase.obligation.report;

import co.com.bancolombia.model.common.financialcalculations.CalculationPrepaymentDiscountInfo;
import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.ViewObligationReport;
import co.com.bancolombia.model.obligation.ViewObligationResume;
import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.gateways.ViewObligationReportRepository;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateDiscountPP;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;
import co.com.bancolombia.usecase.receivables.GetReceivablesInformationUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class GenerateObligationsReportUseCase {

  private final ViewObligationReportRepository viewObligationRepository;
  private final GenerateFinanceChargeUseCase generateFinanceChargeUseCase;
  private final GetReceivablesInformationUseCase getReceivablesInformationUseCase;

  /**
   * Only a request type exactly equal to this value skips the prepayment discount in
   * isNotTypeDistribution.
   */
  private static final String TYPE_DISTRIBUTION = "distribution";

  public Mono<Long> getCount(String documentNumber) {
    return viewObligationRepository.countByClientHolder(documentNumber);
  }


  /**
   * Page and size go to the repository query, so sorting applies only within the returned page,
   * and every row of that page is buffered before any is emitted.
   */
  public Flux<ViewObligationReport> getObligationsReportByDateAndDocument(Integer page,
      Integer size, PaymentApplication payment) {

    Flux<ViewObligationReport> viewObligationReportFlux = viewObligationRepository.findByDocumentDocument(
        payment.getClientDocument(), page, size);

    // Order by total due date, then net due date, creation date and id
    Comparator<ViewObligationReport> customComparator = Comparator
        .comparing(ViewObligationReport::getTotalDueDate)
        .thenComparing(ViewObligationReport::getNetDueDate)
        .thenComparing(ViewObligationReport::getCreatedAt)
        .thenComparing(ViewObligationReport::getId);

    // Collect, sort, and emit the result
    Flux<ViewObligationReport> sortedFlux = viewObligationReportFlux.collectSortedList(
        customComparator).flatMapMany(Flux::fromIterable);

    // concatMap keeps the sorted order while each row waits for its causation.
    // Comparator.comparing throws NullPointerException on a null key, so all four sort fields must
    // be set on every row.
    return sortedFlux.concatMap(viewObligationReport -> validateCausation(
        Tuples.of(viewObligationReport, payment)).map(ViewObligationReport.class::cast));

  }

  /**
   * Sums the client's obligations as of the payment date, then adds the receivables balance. With
   * no obligations, the three sums stay at zero.
   */
  public Mono<ViewObligationResume> getObligationResume(PaymentApplication payment) {

    return getResumeToPaymentDate(viewObligationRepository.findByDocumentClient(
        payment.getClientDocument()), payment).flatMap(
        viewObligationResume -> setAccruedReceivables(viewObligationResume, payment));

  }

  /**
   * Unlike the paged report, flatMap lets rows finish causation in any order, so the output order
   * is not fixed.
   */
  public Flux<ViewObligationReport> getObligationsExpired(PaymentApplication payment) {

    return viewObligationRepository.findByDocumentClientExpired(payment.getClientDocument())
        .flatMap(viewObligationReport -> validateCausation(Tuples.of(viewObligationReport, payment))
            .map(ViewObligationReport.class::cast));

  }

  /**
   * Each recalculated row becomes a partial resume, and reduce adds the three balances into a zero
   * seed. For example, principal 100 and 50 give 150. The sums carry no document number, and an
   * empty flux emits the zero seed.
   */
  private Mono<ViewObligationResume> getResumeToPaymentDate(
      Flux<ViewObligationReport> fluxViewObligations, PaymentApplication payment) {
    return fluxViewObligations.flatMap(viewObligationReport -> validateCausation(
            Tuples.of(viewObligationReport, payment))).map(ViewObligationReport.class::cast)
        .map(obligation -> ViewObligationResume.builder()
            .documentNumber(obligation.getDocumentObligation())
            .principalBalance(obligation.getNetPrincipalBalance())
            .accruedRemunerative(obligation.getRemunerativeBalance())
            .accruedMoratorium(obligation.getMoratoriumBalance())
            .build()).reduce(ViewObligationResume.builder()
            .principalBalance(BigDecimal.ZERO)
            .accruedMoratorium(BigDecimal.ZERO)
            .accruedRemunerative(BigDecimal.ZERO).build(),
            (viewObligationResume, nextResume) -> ViewObligationResume.builder()
                .principalBalance(viewObligationResume.getPrincipalBalance()
                    .add(nextResume.getPrincipalBalance()))
                .accruedRemunerative(viewObligationResume.getAccruedRemunerative()
                    .add(nextResume.getAccruedRemunerative()))
                .accruedMoratorium(viewObligationResume.getAccruedMoratorium()
                    .add(nextResume.getAccruedMoratorium())).build());
  }

  private Mono<ViewObligationResume> setAccruedReceivables(
      ViewObligationResume viewObligationResume, PaymentApplication payment) {

    // Needed because the reduced resume has no document number or cutoff date. These two values
    // also key the receivables lookup below.
    viewObligationResume.setDocumentNumber(payment.getClientDocument());
    viewObligationResume.setCutoffDate(payment.getPaymentDate());

    // If the receivables lookup emits nothing, defaultIfEmpty still yields a resume with
    // accruedReceivable set to zero instead of completing empty.
    return getReceivablesInformationUseCase.getBalanceByDocumentNumberAndDate(
            viewObligationResume.getDocumentNumber(), viewObligationResume.getCutoffDate())
        .map(
            accruedReceivable -> viewObligationResume.toBuilder().accruedReceivable(accruedReceivable)
                .build()).defaultIfEmpty(
            viewObligationResume.toBuilder().accruedReceivable(BigDecimal.ZERO).build());

  }

  /**
   * Recalculates an obligation's charges up to the payment date through the finance charge use
   * case, using process type des-causation, a zero factoring rate and the view flag. The result is
   * typed as Obligation, so callers cast it back to their view type.
   */
  private Mono<Obligation> validateCausation(
      Tuple2<ViewObligationReport, PaymentApplication> obligationPaymentTuple2) {
    final ViewObligationReport obligation = obligationPaymentTuple2.getT1();
    final PaymentApplication payment = obligationPaymentTuple2.getT2();
    // The payment date must be non-null, since isEqual throws on null. A payment dated today needs
    // no recalculation, so the row is returned unchanged.
    if (!LocalDate.now().isEqual(payment.getPaymentDate())) {
      return generateFinanceChargeUseCase.calculateByObligation(CalculationInfo.builder()
          .obligation(obligation).processEndDate(payment.getPaymentDate())
          .factoringRate(BigDecimal.ZERO).processType("des-causation").isView(Boolean.TRUE)
          .build());
    }
    return Mono.just(obligation);
  }

  public Flux<ViewObligationReport> findNumberInvoices(ObligationFilter obligationFilter) {
    return viewObligationRepository.findAllNumberInvoices(obligationFilter);
  }

  /**
   * Packs paging and the free-text filter into one filter object for the repository.
   */
  public Flux<ViewObligationReport> findAllProvidersOfObligation(Integer page, Integer size, String filter) {

    FilterViewObligationInfo filters = FilterViewObligationInfo.builder()
    .page(page).size(size).filter(filter)
    .build();

    return viewObligationRepository.findAllProviderOfObligation(filters);
  }

  public Flux<ViewObligationReport> findAllHolderOfObligation() {
    return viewObligationRepository.findAllHolderOfObligation();
  }

  /**
   * For each row: set the final total, reset and optionally compute the prepayment discount, then
   * either apply the VPD flags or run causation. flatMap means the rows may be emitted out of
   * order.
   */
  public Flux<ViewObligationsForInstructionApp> findObligationsForInstructionApplication(
      ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
    return viewObligationRepository.findObligationsForInstructionApplication(
            obligationsForInstructionApplicationRequest)
        .flatMap(
            viewObligationsForInstructionApp -> Mono.just(addReceivables(viewObligationsForInstructionApp))
                .flatMap(obligationsForInstructionApp -> setPrepaymentValueAndPrincipalMinusPrepayment(
                    viewObligationsForInstructionApp,
                    obligationsForInstructionApplicationRequest))
                .flatMap(viewObligationReport -> {
                  // Any non-empty type takes this branch, while only the exact value distribution
                  // skips the discount earlier. A different type therefore gets the discount but
                  // no causation.
                  if (obligationsForInstructionApplicationRequest.getType() != null
                      && !obligationsForInstructionApplicationRequest.getType().isEmpty()) {
                    vpdForDistribution(viewObligationReport);
                    return Mono.just(viewObligationReport);
                  }
                  // Without a type, a PaymentApplication is built from the request's payment date
                  // and client only to drive validateCausation.
                  return validateCausation(Tuples.of(viewObligationReport,
                      PaymentApplication.builder()
                          .paymentDate(
                              obligationsForInstructionApplicationRequest.getPaymentDate())
                          .clientDocument(
                              obligationsForInstructionApplicationRequest.getClient()).build()))
                      .map(ViewObligationsForInstructionApp.class::cast);
                }));
  }

  public Mono<Integer> obligationsCount(
      ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
    return viewObligationRepository.findObligationsForInstructionApplicationEnrichedCount(
        obligationsForInstructionApplicationRequest);
  }

  /**
   * Adds the receivables balance to the debt total only when it is positive. Debt 1000 with
   * receivables 200 gives 1200, while null or non-positive receivables leave 1000.
   */
  private ViewObligationsForInstructionApp addReceivables(
      ViewObligationsForInstructionApp viewObligationsForInstructionApp) {
    BigDecimal total = viewObligationsForInstructionApp.getDebtTotal();
    if (viewObligationsForInstructionApp.getReceivablesBalanceTotal() != null
        && viewObligationsForInstructionApp.getReceivablesBalanceTotal()
        .compareTo(BigDecimal.ZERO) > 0) {
      viewObligationsForInstructionApp.setFinalTotal(
          total.add(viewObligationsForInstructionApp.getReceivablesBalanceTotal()));
    } else {
      viewObligationsForInstructionApp.setFinalTotal(total);
    }
    return viewObligationsForInstructionApp;
  }

  /**
   * When the VPD string is S, marks VPD active with a zero refund value. Any other value leaves
   * both fields as they were.
   */
  private ViewObligationsForInstructionApp vpdForDistribution(
      final ViewObligationsForInstructionApp obligation) {
    if ("S".equals(obligation.getVpdActiveString())) {
      obligation.setVpdActive(Boolean.TRUE);
      obligation.setVpdRefundValue(BigDecimal.ZERO);
    }
    return obligation;
  }

  /**
   * Resets the discount to zero and sets principal-minus-prepayment to the net principal first.
   * That way the distribution path, which skips the calculation, still reports consistent values.
   */
  private Mono<ViewObligationsForInstructionApp> setPrepaymentValueAndPrincipalMinusPrepayment(
      ViewObligationsForInstructionApp obligationForInstructionApp,
      ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
    return Mono.just(obligationForInstructionApp)
        .doOnNext(viewObligationsForInstructionApp -> {
          viewObligationsForInstructionApp.setPrepaymentDiscountValue(BigDecimal.ZERO);
          viewObligationsForInstructionApp.setPrincipalBalanceMinusPrepaymentValue(
              viewObligationsForInstructionApp.getNetPrincipalBalance());
        }).flatMap(
            unused -> isNotTypeDistribution(obligationForInstructionApp,
                obligationsForInstructionApplicationRequest));
  }

  /**
   * A null type or any value other than distribution gets the prepayment discount calculated.
   */
  private Mono<ViewObligationsForInstructionApp> isNotTypeDistribution(
      ViewObligationsForInstructionApp obligationForInstructionApp,
      ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
    return obligationsForInstructionApplicationRequest.getType() != null
        && obligationsForInstructionApplicationRequest.getType().equals(
        GenerateObligationsReportUseCase.TYPE_DISTRIBUTION)
        ? Mono.just(obligationForInstructionApp)
        : addPrepaymentDiscountValue(obligationForInstructionApp,
            obligationsForInstructionApplicationRequest.getPaymentDate());
  }

  /**
   * The discount is subtracted from the value preset to the net principal. A net principal of 900
   * with a discount of 30 becomes 870. The source always emits one value, so doOnNext always runs.
   */
  private Mono<ViewObligationsForInstructionApp> addPrepaymentDiscountValue(
      ViewObligationsForInstructionApp obligationForInstructionApp,
      LocalDate calculationDate) {
    return calculatePrepaymentDiscountValue(obligationForInstructionApp,
        calculationDate)
        .doOnNext(prepaymentValue -> {
          obligationForInstructionApp.setPrepaymentDiscountValue(
              prepaymentValue);
          obligationForInstructionApp.setPrincipalBalanceMinusPrepaymentValue(
              obligationForInstructionApp.getPrincipalBalanceMinusPrepaymentValue()
                  .subtract(obligationForInstructionApp.getPrepaymentDiscountValue()));
        })
        .thenReturn(obligationForInstructionApp);
  }

  /**
   * A discount applies only when both the net and total due dates are strictly after the
   * calculation date and the state is CURRENT. A calculation date equal to the net due date
   * therefore yields zero. The state must be non-null.
   */
  private Mono<BigDecimal> calculatePrepaymentDiscountValue(
      ViewObligationsForInstructionApp obligationForInstructionApp,
      LocalDate calculationDate) {
    return obligationForInstructionApp.getNetDueDate().isAfter(calculationDate)
        && obligationForInstructionApp.getTotalDueDate().isAfter(calculationDate)
        && obligationForInstructionApp.getState().equals(ObligationStatus.CURRENT) ?
        Mono.just(CalculateDiscountPP.calculatePrepaymentDiscount(
            CalculationPrepaymentDiscountInfo.builder()
                .invoiceValue(obligationForInstructionApp.getInvoiceValue())
                .rate(obligationForInstructionApp.getPrepaymentRate())
                .baseDays(obligationForInstructionApp.getBase())
                .netDueDate(obligationForInstructionApp.getNetDueDate())
                .calculationToDate(calculationDate)
                .build()))
        : Mono.just(BigDecimal.ZERO);
  }

}
