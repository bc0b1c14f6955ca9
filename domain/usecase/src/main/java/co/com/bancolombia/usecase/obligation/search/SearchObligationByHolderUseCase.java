/*
 * Looks up obligations for clients and holders, mostly by passing queries straight to the
 * obligation repository (which returns Obligation) or the view-obligation repository (which
 * returns ViewObligation). The filter-based search is the one path with its own logic. It may
 * first rewrite the filter for the discount maintenance type. It then joins each view row with its
 * rate and payment info and fills in payment dates, day counts, the moratorium rate and a
 * prepayment discount before emitting the row. Calls share no state other than the injected
 * repositories.
 */
package co.com.bancolombia.usecase.obligation.search;

import co.com.bancolombia.model.common.financialcalculations.CalculationPrepaymentDiscountInfo;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRatePaymentInfoRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateDiscountPP;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Use case class for search obligation.
 */
@RequiredArgsConstructor
public class SearchObligationByHolderUseCase {

    private final ObligationRepository obligationRepository;
    private final ViewObligationRepository viewObligationRepository;
    private final ViewObligationRatePaymentInfoRepository viewObligationRatePaymentInfoRepository;
    /**
     * Maintenance type code that, when found on a filter, narrows the search to current, expired
     * and canceled obligations and sets a date limit.
     */
    private final static String CODEDPPTYPE = "CTDPP001";
    /**
     * Number of months subtracted from today to form that date limit.
     */
    private final static int MONTHS = 6;

    public Flux<Obligation> findObligationByHolder(List<String> mdmKey) {
        return obligationRepository.findByClientMdmKey(mdmKey);
    }

    public Flux<ViewObligation> findObligationByHolderDocument(List<String> holder) {
        return viewObligationRepository.findByClientDocuments(holder);
    }

    public Flux<ViewObligation> findObligationByDocument(List<String> holder) {
        return viewObligationRepository.findByClientDocument(holder);
    }

    public Flux<ViewObligation> findObligationByParams(Optional<String> documentNumber,
                                                       Optional<Integer> productModalitySequence,
                                                       Optional<LocalDate> netDueDate,
                                                       Optional<LocalDate> totalDueDate) {
        return viewObligationRepository.findByParams(documentNumber, productModalitySequence, netDueDate, totalDueDate);
    }

    public Flux<ViewObligation> findObligationByParams(FilterViewObligationInfo filterViewObligationInfo) {
        // For the CTDPP001 maintenance type, the caller's filter object is overwritten in place:
        // any status list it held is replaced, and its toDate becomes six calendar months before
        // today. Other types pass through untouched, and a null type skips this block.
        if (filterViewObligationInfo.getMaintenanceType() != null &&
                filterViewObligationInfo.getMaintenanceType().equals(CODEDPPTYPE)) {
            filterViewObligationInfo.setStatus(Arrays.asList(
                    "CURRENT",
                    "EXPIRED",
                    "CANCELED"));

            filterViewObligationInfo.setToDate(LocalDate.now().minusMonths(MONTHS));
        }

        // Each view row is paired with its rate and payment info by obligation id. When no info
        // exists, an empty builder-made info keeps the row in the results, and this step leaves
        // its payment dates and moratorium rate unset. Because flatMap subscribes to the inner
        // lookups concurrently, the output order may differ from the repository's order.
        return viewObligationRepository.findByFilter(filterViewObligationInfo)
                .flatMap(viewObligation -> viewObligationRatePaymentInfoRepository
                        .findByObligationId(viewObligation.getObligationId())
                        .defaultIfEmpty(ViewObligationRatePaymentInfo.builder().build())
                        .map(viewObligationRatePaymentInfo -> buildViewObligations(viewObligation, viewObligationRatePaymentInfo)));
    }

    public Mono<Long> getCountObligations(FilterViewObligationInfo filterViewObligationInfo) {
        return viewObligationRepository.getCountObligations(filterViewObligationInfo);
    }

    public Flux<Obligation> findByClientInApplicationOrder(Long clientId) {
        return obligationRepository.findByClientInApplicationOrder(clientId);
    }

    /**
     * Searches for obligations of a client based on their document number or short name.
     * Returns an empty flux when both are empty.
     *
     * @param document       The document number of the client.
     * @param shortName      The short name of the client.
     * @param page           The page number.
     * @param size           The size of the page.
     * @return Flux<ViewObligation>
     */
    public Flux<ViewObligation> findObligationsByClient(String document, String shortName, Integer page, Integer size) {
        // Document takes priority: a non-empty document runs the document query and shortName is
        // ignored. Both arguments must be non-null, and only when both are empty is nothing
        // queried.
        if (!document.isEmpty()) {
            return viewObligationRepository.findAllByDocumentNumberAndStateIn(document,  page, size);
        } else if (!shortName.isEmpty()){
            return viewObligationRepository.findAllByShortNameAndStateIn(shortName, page, size);
        } else {
            return Flux.empty();
        }
    }

    /**
     * Searches for obligations by their IDs.
     *
     * @param ids List of obligation IDs.
     * @return Flux of Obligation objects.
     */
    public Flux<Obligation> findObligationsById(List<Long> ids) {
        return obligationRepository.findByIdIn(ids);
    }


    /**
     * Find obligation by id.
     * @param obligationId Long
     * @return Mono<Obligation>
     */
    public Mono<Obligation> findById(Long obligationId) {
        // An absent id becomes an error signal carrying the id in its message rather than an empty
        // Mono, so callers never see completion without a value.
        return obligationRepository.findById(obligationId)
                .switchIfEmpty(Mono.error(new PaymentInstructionException(
                        String.format("No se encontr\u00c3\u00b3 la obligaci\u00c3\u00b3n para el id: %d", obligationId))));
    }

    public Flux<ViewObligation> findNumberObligation(ObligationFilter paginationFilter) {
        return viewObligationRepository.findNumberObligation(paginationFilter);
    }

    /**
     * Mutates and returns the same view object. The steps run in this order because the discount
     * at the end reads the last payment date set above.
     */
    private ViewObligation buildViewObligations(
            ViewObligation viewObligation, ViewObligationRatePaymentInfo viewObligationRatePaymentInfo) {
        viewObligation.setDateFirstPayment(viewObligationRatePaymentInfo.getDateFirstPayment());
        viewObligation.setDateLastPayment(viewObligationRatePaymentInfo.getDateLastPayment());
        // Net days span from placement to the net due date, and age spans from placement to today;
        // both are counted under the obligation's day base through CalculateDays.
        viewObligation.setNetDays(calculateDays(viewObligation.getBase(), viewObligation.getPlacementDate(), viewObligation.getNetDueDate()));
        viewObligation.setAgeOfObligation(calculateDays(viewObligation.getBase(), viewObligation.getPlacementDate(), LocalDate.now()));
        // An absent moratorium rate leaves whatever rate the view row already carried.
        Optional.ofNullable(viewObligationRatePaymentInfo.getMoratoriumRate())
                .ifPresent(aDouble ->
                        viewObligation.setMoratoriumRate(BigDecimal.valueOf(aDouble)));
        viewObligation.setPrepaymentDiscount(getPrepaymentDiscount(viewObligation));
        return viewObligation;
    }


    /**
     * Canceled obligations use the stored shared discount. Otherwise a discount is calculated only
     * for a current obligation whose net due date is strictly after today, using its initial
     * capital, prepayment rate and day base up to that date. An obligation due today, one already
     * past due, or one in any other state gets zero.
     */
    private BigDecimal getPrepaymentDiscount(ViewObligation viewObligation) {
        if (viewObligation.getState().equals(ObligationStatus.CANCELED)) {
            return getPrepaymentDiscountForCanceledObligation(viewObligation);
        }
        return (viewObligation.getNetDueDate().isAfter(LocalDate.now()) && viewObligation.getState().equals(ObligationStatus.CURRENT)) ?
                CalculateDiscountPP
                        .calculatePrepaymentDiscount(CalculationPrepaymentDiscountInfo.builder()
                                .invoiceValue(viewObligation.getInitialCapital())
                                .rate(viewObligation.getPrepaymentRate())
                                .baseDays(viewObligation.getBase())
                                .netDueDate(viewObligation.getNetDueDate())
                                .calculationToDate(LocalDate.now())
                                .build()) :
                BigDecimal.ZERO;
    }

    /**
     * The shared discount counts only when the obligation was last paid strictly before its net
     * due date. With no last payment date, or with a payment on or after that date, the result is
     * zero. For example, a last payment five days before the due date returns the shared value.
     */
    private BigDecimal getPrepaymentDiscountForCanceledObligation(ViewObligation viewObligation) {
        return (viewObligation.getDateLastPayment() != null &&
                viewObligation.getNetDueDate().isAfter(viewObligation.getDateLastPayment())) ?
                viewObligation.getSharedDiscountValue() :
                BigDecimal.ZERO;
    }

    private Integer calculateDays(Integer base, LocalDate firstDate, LocalDate lastDate) {
        return CalculateDays.calculateDays(base, firstDate, lastDate);
    }
}
