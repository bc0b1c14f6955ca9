/*
 * Sends finance-charge report requests to an asynchronous service: one daily report for a given
 * type, all three daily report types in sequence, or a finance-charge generation for a process
 * date.
 */
package co.com.bancolombia.usecase.financecharge.dailyreport;

import co.com.bancolombia.model.generatereport.dailyfinancecharges.gateways.DailyFinanceChargesAsyncService;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class EnqueueDailyFinanceChargeUseCase {
    public static final int THREE = 3;
    public static final int TWO = 2;
    private final DailyFinanceChargesAsyncService dailyFinanceChargesAsyncService;

    public Mono<Void> enqueueDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId, String type) {
        return dailyFinanceChargesAsyncService.sendCreateDailyFinanceCharges(startDate, endDate, typeId, type);
    }

    public Mono<Void> enqueueAllDailyReports(LocalDate startDate, LocalDate endDate) {

        // Each type id is paired with its report name; concatMap sends the next request only after
        // the previous one completes, and an error stops the remaining sends and is passed on
        // through then().
        Tuple2<Integer, String> amortization = Tuples.of(1, "amortization");
        Tuple2<Integer, String> remunerative = Tuples.of(TWO, "remunerative-causation");
        Tuple2<Integer, String> moratorium = Tuples.of(THREE, "moratorium-causation");

        return Flux.just(amortization, remunerative, moratorium)
                .concatMap(values -> dailyFinanceChargesAsyncService.sendCreateDailyFinanceCharges(startDate, endDate, values.getT1(), values.getT2()))
                .then();
    }

    /**
     * Passes the process date and meshClosingHourParameter through unchanged; the result completes
     * when the service call does.
     */
    public Mono<Void> enqueueDailyGeneration(LocalDate processDate, String meshClosingHourParameter) {
        return dailyFinanceChargesAsyncService.sendCreateFinanceCharges(processDate, meshClosingHourParameter);
    }

}
