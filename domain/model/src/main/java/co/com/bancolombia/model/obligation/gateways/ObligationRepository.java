/*
 * Reactive persistence port for obligations: single and bulk creation, lookups by id, number,
 * invoice, invoice header, maintenance, client and application, bulk updates, and date-window
 * queries returning many obligations at once.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.rate.Rate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

public interface ObligationRepository {

    Flux<Obligation> createObligations(List<Obligation> obligations);

    /**
     * Returns the stored obligation paired with a Long in a Tuple2, unlike createObligations,
     * which streams obligations only.
     */
    Mono<Tuple2<Obligation, Long>> createObligation(Obligation obligation);

    Flux<Obligation> findByClientMdmKey(List<String> mdmKeys);

    Flux<Obligation> getObligationsBetweenDateAndNetDueDate();

    Flux<Obligation> getObligationsBetweenNetDueDateAndTotalDueDate();

    Flux<Obligation> getObligationsGreaterTotalDueDate();

    /**
     * Takes the total rate, a free-form parameter map and the Rate record, and answers a list of
     * integers rather than updated obligations.
     */
    Mono<List<Integer>> updateObligationsRate(BigDecimal totalRate, Map<String, Object> params, Rate rate);

    Mono<Obligation> updateObligation(final Obligation obligation);

    /**
     * Answers only obligation ids for the given current date, not full obligations.
     */
    Flux<Long> getObligationsLessOrEqualTotalDueDateAndStatus(LocalDate currentDate);

    Flux<Obligation> findByClientInApplicationOrder(Long id);

    Mono<Obligation> findById(Long id);

    Mono<Obligation> findByNumberSvf(String numberSvf);

    Flux<Obligation> findByIdIn(List<Long> ids);

    Flux<Obligation> findAllNotCanceledWithoutDailyCharges(LocalDate currentDate);

    Flux<Obligation> findAllByStateNotInAndClient(LocalDate businessDate, String clientMdmKey);

    Flux<Obligation> findAllByApplicationNumber(String applicationNumberProject);

    Flux<Obligation> findAllByInvoiceHeader(final Long invoiceHeaderId);

    /**
     * Takes the full obligation list to write and streams the results back.
     */
    Flux<Obligation> updateAllByInvoiceHeader(List<Obligation> obligations);

    Mono<Obligation> findByMaintenanceId(final Long maintenanceId);

    Mono<Obligation> findByInvoiceNumber(String invoiceNumber);
}
