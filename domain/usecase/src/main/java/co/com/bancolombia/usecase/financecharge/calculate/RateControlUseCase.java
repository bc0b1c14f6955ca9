/*
 * Computes interest per rate period for an obligation over a date range, capping the applied rate
 * at the factoring rate in force. Periods come from the obligation's rate-validity history,
 * clipped to the range, or from the active factoring rates when that history is empty. Days use a
 * 30/360 or an actual count chosen by the obligation's base, and shifts around February 28 adjust
 * the period boundaries first.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistoryState;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;
import co.com.bancolombia.model.rate.Rate;
import co.com.bancolombia.model.rate.gateways.RateRepository;
import co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuple4;
import reactor.util.function.Tuples;

import static co.com.bancolombia.model.financecharge.FinanceChargeType.MORATORIUM_INTEREST_CAUSATION;
import static co.com.bancolombia.model.financecharge.FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION;

@RequiredArgsConstructor
@Log
public class RateControlUseCase {

    /**
     * The obligation's base is compared with this value: exactly 360 selects the 30/360 day count,
     * and any other base selects the actual-day count.
     */
    private static final Integer BASE_360 = 360;

    private final RateRepository rateRepository;
    private final RateValidityHistoryService rateValidityHistoryService;

    private static final Integer TWENTY_EIGHT = 28;
    private static final Integer TWENTY_NINE = 29;
    private static final Integer TWO = 2;
    private static final Integer THREE = 3;
    private static final Integer ONE = 1;

    /**
     * Emits one (interest, applied rate, days) triple per history period, using the states that
     * isView selects. The applied rate is the history value, or the fixed remunerative rate when
     * that value is zero. It is lowered to the factoring rate when it is higher or when no fixed
     * rate exists.
     */
    public Flux<Tuple3<BigDecimal, BigDecimal, Integer>> generateValueByRatePeriodRM (LocalDate start, LocalDate end, Obligation obligation,
                                                                                      Boolean isView ){
        BigDecimal value = obligation.getNetPrincipalBalance();
        Integer base = obligation.getBase();
        // Running balance shared by all periods: each period accrues on it and then adds its own
        // interest, so with principal 1000 and a first-period interest of 9.49 the second period
        // accrues on 1009.49.
        AtomicReference<BigDecimal> currentValue = new AtomicReference<>(value);
        return getPeriodsByRateHistory(start, end, getStates(isView), obligation.getId())
                .log(" "+obligation.getId())
                .flatMap(periodRate -> {
                    BigDecimal controlRate =
                            periodRate.getT4().compareTo(BigDecimal.ZERO) == 0 ?
                                    obligation.getFixedRemunerativeRate() : periodRate.getT4();

                    // The null check runs first, so a zero history value with no fixed rate never
                    // reaches compareTo on null; a history value of 15 against a factoring rate of
                    // 12 gives 12.
                    if(obligation.getFixedRemunerativeRate() == null || controlRate.compareTo(periodRate.getT1()) > 0) {
                        controlRate = periodRate.getT1();
                    }
                    Integer days = base.compareTo(BASE_360) == 0 ?
                            BasicCalculus.daysNumberInBase360(periodRate.getT2(), periodRate.getT3()) :
                            BasicCalculus.daysNumberInBase365(periodRate.getT2(), periodRate.getT3());
                    BigDecimal interest = BasicCalculus.calculateInterestVF(currentValue.get(), controlRate,
                            days, base);
                    currentValue.set(currentValue.get().add(interest));
                    return Mono.zip(Mono.just(interest), Mono.just(controlRate), Mono.just(days));
                }).log("Interest_Rate : "+obligation.getId())
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    /**
     * APPROVED is always queried, and PENDING_APPROVED is added only when isView is TRUE, so null
     * behaves like false.
     */
    private List<String> getStates(Boolean isView){
        List<String> state = new ArrayList<>();
        state.add(RateValidityHistoryState.APPROVED.toString());
        if (Boolean.TRUE.equals(isView)){
            state.add(RateValidityHistoryState.PENDING_APPROVED.toString());
        }
        return state;
    }

    /**
     * concatMap keeps history periods in order and pairs each one with the value of the last
     * factoring rate active in its subrange; if none is active, last() fails. An empty history
     * falls back to the factoring-rate periods with a zero fourth element, which
     * generateValueByRatePeriodRM reads as a request for the fixed rate.
     */
    private Flux<Tuple4<BigDecimal, LocalDate, LocalDate, BigDecimal>> getPeriodsByRateHistory(
            LocalDate start, LocalDate end, List<String> states, Long idObligation) {
        return getRateValidityHistory(Tuples.of(start, end), states, idObligation)
                .log("Periods ")
                .concatMap(res -> getPeriodsByRate(res.getT1(), res.getT2())
                        .last()
                        .map(rate -> Tuples.of(rate.getT1(), res.getT1(), res.getT2(), res.getT3())))
                .onErrorMap(e -> new TechnicalException(e.getMessage()))
                .switchIfEmpty(getPeriodsByRate(start, end).map(rate -> Tuples.of(rate.getT1(),rate.getT2(), rate.getT3(), BigDecimal.ZERO)));
    }

    public Flux<Tuple3<LocalDate, LocalDate, BigDecimal>> getRateValidityHistory(Tuple2<LocalDate, LocalDate> period, List<String> states, Long idObligation){
        LocalDate init = period.getT1();
        LocalDate end = period.getT2();
        return rateValidityHistoryService
                .getRateValidityHistory(idObligation, states, init, end)
                .map(res -> calculateDateRate(res, init, end))
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    /**
     * Clips a history record to the request: a record from 2024-01-10 to 2024-03-31 with a request
     * from 2024-02-01 to 2024-02-15 yields (2024-02-01, 2024-02-15, record value).
     */
    public Tuple3<LocalDate, LocalDate, BigDecimal> calculateDateRate(RateValidityHistory res,
                                                                      LocalDate initRequest,
                                                                      LocalDate endRequest){

        LocalDate endF = getDateEndRate(res,endRequest);
        LocalDate iniF = getDateInitRate(res,initRequest);

        // Both end dates fall on the last days of February: shift the rate end one day forward
        if(endF.getMonthValue() == TWO &&
                (endF.getDayOfMonth() <= TWENTY_NINE && endF.getDayOfMonth() >= TWENTY_EIGHT) &&
                endRequest.getMonthValue() == TWO &&
                (endRequest.getDayOfMonth() <= TWENTY_NINE && endRequest.getDayOfMonth() >= TWENTY_EIGHT))
                endF = endF.isAfter(endRequest) ? endF.plusDays(ONE) : endF;

        return Tuples.of(iniF, endF, res.getValue());
    }

    public LocalDate getDateEndRate(RateValidityHistory res, LocalDate end){
        return res.getEndingDate().isBefore(end) ? res.getEndingDate() : end;
    }

    public LocalDate getDateInitRate(RateValidityHistory res, LocalDate initRequest){
        return initRequest.isAfter(res.getStartDate()) ? initRequest : res.getStartDate();
    }

    /**
     * Uses factoring-rate periods only. Remunerative causation compounds at the fixed rate capped
     * by the factoring rate, moratorium causation uses linear interest at the factoring rate, and
     * other types report zero interest along with the rate and days.
     */
    public Flux<Tuple3<BigDecimal, BigDecimal, Integer>> generateValueByRatePeriod(LocalDate start, LocalDate end,
                                                                                   Obligation obligation,
                                                                                   FinanceChargeType type
                                                                                   ) {
        BigDecimal value = obligation.getNetPrincipalBalance();
        Integer base = obligation.getBase();
        AtomicReference<BigDecimal> currentValue = new AtomicReference<>(value);
        return getPeriodsByRate(start, end).flatMap(periodRate -> {
            BigDecimal rate = REMUNERATIVE_INTEREST_CAUSATION.equals(type) ? obligation.getFixedRemunerativeRate() : null;
            BigDecimal controlRate = rate;
            if(rate == null || rate.compareTo(periodRate.getT1()) > 0) {
                controlRate = periodRate.getT1();
            }
            Integer days = base.compareTo(BASE_360) == 0 ? BasicCalculus.daysNumberInBase360(periodRate.getT2(), periodRate.getT3()) :
                    BasicCalculus.daysNumberInBase365(periodRate.getT2(), periodRate.getT3());
            BigDecimal interest = BigDecimal.ZERO;

            // Only remunerative interest is added to the running balance, so moratorium interest
            // is always computed on the unchanged net principal balance.
            if (type.equals(REMUNERATIVE_INTEREST_CAUSATION)) {
                interest = BasicCalculus.calculateInterestVF(currentValue.get(), controlRate, days, base);
                currentValue.set(currentValue.get().add(interest));
            }
            if(type.equals(MORATORIUM_INTEREST_CAUSATION)) {
                interest = BasicCalculus.calculateInterestLinear(currentValue.get(), controlRate, days, base);
            }
            return Mono.zip(Mono.just(interest), Mono.just(controlRate), Mono.just(days));
        });
    }

    /**
     * Value of the last rate the repository returns for the range, or zero when none is active.
     */
    public Mono<BigDecimal> getFactoringRateAtDate(LocalDate start, LocalDate end) {
        return rateRepository.getFactoringRateActiveInDateRange(start, end)
                .map(Rate::getValue)
                .last(BigDecimal.ZERO);
    }

    private Flux<Tuple3<BigDecimal, LocalDate, LocalDate>> getPeriodsByRate(LocalDate from, LocalDate to) {
        return rateRepository.getFactoringRateActiveInDateRange(from, to)
                .map(rate -> getDateRangeRate(from,to,rate))
                .log();
    }

    public Tuple3<BigDecimal, LocalDate, LocalDate> getDateRangeRate(LocalDate from, LocalDate to, Rate rate){
        // A rate that starts inside the range begins one day before its start date, so the
        // BasicCalculus day counts, which exclude the start date, include the rate's first day;
        // from 2024-03-01 with a rate starting 2024-03-10 gives start 2024-03-09.
        LocalDate start = !from.isBefore(rate.getStartDate()) ? from : rate.getStartDate().minusDays(ONE);
        LocalDate end = to.isBefore(rate.getEndDate()) ? to : rate.getEndDate();

        // Adjustments for periods touching February 28th
        if(start.getDayOfMonth() == TWENTY_EIGHT  && start.getMonthValue() == TWO
                && end.getMonthValue() == THREE) {
            end = end.plusDays(ONE);
            start = start.plusDays(ONE);
        }

        // When to itself is a February 28 inside the rate, the next check undoes this shift, so
        // the shift only lasts when the end came from a rate ending on February 28 before to.
        if(end.getDayOfMonth() == TWENTY_EIGHT && end.getMonthValue() == TWO) {
            end = end.plusDays(ONE);
            start = start.plusDays(ONE);
        }

        if(to.getDayOfMonth() == TWENTY_EIGHT && to.getMonthValue() == TWO && !to.isAfter(rate.getEndDate())) {
            end = to;
            start = start.minusDays(ONE);
        }
        // From 2023-02-28 to 2023-03-10 with a rate ending 2023-02-28, the shift above gives a
        // start and end of 2023-03-01, and isEndDay moves the end to 2023-03-03.
        end = isEndDay(from, start, end);
        return Tuples.of(rate.getValue(), start, end);
    }

    public LocalDate isEndDay(LocalDate from, LocalDate start, LocalDate end){
        if(from.getDayOfMonth() == TWENTY_EIGHT && from.getMonthValue() == TWO
                && start.getDayOfMonth()== ONE && start.getMonthValue() == THREE
                && end.getDayOfMonth() == ONE && end.getMonthValue() == THREE){
            return end.plusDays(TWO);
        }
        return end;
    }

}
