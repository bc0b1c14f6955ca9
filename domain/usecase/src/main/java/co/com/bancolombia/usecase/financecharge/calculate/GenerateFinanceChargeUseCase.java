/*
 * Drives the finance charge calculation for obligations and writes its results. The calculateDaily
 * variants load the obligations for a process date, attach the factoring rate and a closing time,
 * and switch off the charge types that do not fit each obligation's period. calculateByObligation
 * fills in payment and application data when it is missing and hands over to calculate. Unless the
 * run is a view, calculate stamps the uuid on the charges, saves the positive ones, records
 * accounting movements and updates the obligation, in that order. validateFebruaryDays and
 * updateByObligationsIds reuse the same path for extra days and for a list of obligation ids.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeRepository;
import co.com.bancolombia.model.financecharge.gateways.GenerationInfoRepository;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple4;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Comparator.comparing;
import static reactor.core.publisher.Mono.just;

@AllArgsConstructor
public class GenerateFinanceChargeUseCase {
    private final ObligationRepository obligationRepository;
    private final FinanceChargeRepository financeChargeRepositoryAdapter;
    private final ConfigureAccountMovementsUseCase configureAccountMovementsUseCase;
    private final RateControlUseCase rateControlUseCase;
    private final ConfigureObligationUseCase configureObligationUseCase;
    private final PaymentInstructionRepository paymentInstructionRepository;
    private final CalculateFinanceChargeUseCase calculateFinanceChargeUseCase;
    /**
     * BASE_360 marks the 360-day base; the other constants are month and day numbers used by the
     * February check.
     */
    private static final Integer ONE = 1, TWO = 2, TWENTY_NINE = 29, TWENTY_EIGHT = 28, BASE_360 = 360;
    private final FinanceChargeReaderRepository financeChargeRepository;
    private final GenerationInfoRepository generationInfoRepository;

    /**
     * Builds one calculation info per obligation for a daily run, all sharing the factoring rate
     * at processDate. An empty obligationId selects every obligation the repository returns for
     * the day before. The closing time is the configured hour plus the current minute, second and
     * nanosecond, so "18:00" read at 10:25:13 gives about 18:25:13.
     */
    public Flux<CalculationInfo> calculateDaily(LocalDate processDate, String obligationId, String meshClosingHourParameter){
        return rateControlUseCase.getFactoringRateAtDate(processDate, processDate)
                 .flatMapMany(factoringRate -> configureObligationsByDiary(obligationId, processDate)
                        .map(obligation -> CalculationInfo.builder()
                                .obligation(obligation)
                                .processEndDate(processDate)
                                .factoringRate(factoringRate)
                                .processType("diary")
                                .lastApplicationDate(null)
                                .isView(FALSE)
                                .meshClosingHourParameter(LocalTime.parse(meshClosingHourParameter).plusMinutes(LocalTime.now().getMinute())
                                        .plusSeconds(LocalTime.now().getSecond()).plusNanos(LocalTime.now().getNano()))
                                .build()))
                 .map(calculationInfo -> {
                    // The first matching test wins. After the total due date only moratorium may
                    // stay on, after the net due date only remunerative, and after creation only
                    // amortization. On or before creation no flag is changed.
                    if(processDate.isAfter(calculationInfo.getObligation().getTotalDueDate())){
                        calculationInfo = calculationInfo.toBuilder()
                                .generateAmortized(FALSE)
                                .generateRemunerative(FALSE)
                                .build();
                    } else if (processDate.isAfter(calculationInfo.getObligation().getNetDueDate())){
                        calculationInfo = calculationInfo.toBuilder()
                                .generateAmortized(FALSE)
                                .generateMoratorium(FALSE)
                                .build();
                    } else if (processDate.isAfter(calculationInfo.getObligation().getCreatedAt())) {
                        calculationInfo = calculationInfo.toBuilder()
                                .generateRemunerative(FALSE)
                                .generateMoratorium(FALSE)
                                .build();
                    }
                    return calculationInfo;
                });
    }

    /**
     * Same as the variant above, but also reads each obligation's last application date, paid
     * values and last payment instruction. LocalDate.MIN in the date position means no application
     * and becomes null.
     */
    public Flux<CalculationInfo> calculateDaily(
            LocalDate processDate, String obligationId, String meshClosingHourParameter, String clientId) {
        return rateControlUseCase.getFactoringRateAtDate(processDate, processDate)
                 .flatMapMany(factoringRate -> configureObligationsByDiary(obligationId, clientId, processDate)
                        .map(values -> CalculationInfo.builder()
                                .obligation(values.getT1())
                                .processEndDate(processDate)
                                .factoringRate(factoringRate)
                                .processType("diary")
                                .lastApplicationDate(values.getT2().equals(LocalDate.MIN) ? null : values.getT2())
                                .payedValuesObligation(values.getT3())
                                .lastPaymentInstruction(values.getT4())
                                .isView(FALSE)
                                .meshClosingHourParameter(LocalTime.parse(meshClosingHourParameter).plusMinutes(LocalTime.now().getMinute())
                                        .plusSeconds(LocalTime.now().getSecond()).plusNanos(LocalTime.now().getNano()))
                                .build()))
                 .map(calculationInfo -> {
                    if(processDate.isAfter(calculationInfo.getObligation().getTotalDueDate())){
                        calculationInfo = calculationInfo.toBuilder()
                                .generateAmortized(FALSE)
                                .generateRemunerative(FALSE)
                                .build();
                    } else if (processDate.isAfter(calculationInfo.getObligation().getNetDueDate())){
                        calculationInfo = calculationInfo.toBuilder()
                                .generateAmortized(FALSE)
                                .generateMoratorium(FALSE)
                                .build();
                    } else if (processDate.isAfter(calculationInfo.getObligation().getCreatedAt())) {
                        calculationInfo = calculationInfo.toBuilder()
                                .generateRemunerative(FALSE)
                                .generateMoratorium(FALSE)
                                .build();
                    }
                    return calculationInfo;
                });
    }

    /**
     * Handles the end of February in base 360. On the day after a non-leap 28 February the extra
     * day count is 2, and after a leap 29 February it is 1. When a day count is set, the
     * obligation is recalculated in non-view mode with the previous day's factoring rate and TRUE
     * is emitted; otherwise FALSE is emitted. An empty recalculation gives an empty result.
     */
    public Mono<Boolean> validateFebruaryDays(CalculationInfo calculationInfo, LocalDate processDate) {
        // A one-element array lets the lambdas below read the rebuilt info, because a reassigned
        // local variable cannot be captured.
        CalculationInfo[] calculationInfoModified = {calculationInfo};
        LocalDate lastDay = processDate.minusDays(ONE);
        // In base 360 the end of February adds the missing days up to day 30
        if(calculationInfo.getObligation().getBase().equals(BASE_360)) {
            if (lastDay.isLeapYear() && lastDay.getMonthValue() == TWO && lastDay.getDayOfMonth() == TWENTY_NINE) {
                calculationInfoModified[0] = calculationInfoModified[0].toBuilder().days(ONE).build();
            }
            if (!lastDay.isLeapYear() && lastDay.getMonthValue() == TWO && lastDay.getDayOfMonth() == TWENTY_EIGHT) {
                calculationInfoModified[0] = calculationInfoModified[0].toBuilder().days(TWO).build();
            }
        }
        // This is also true when the incoming info already had days set, whatever the base or
        // date.
        if(calculationInfoModified[0].getDays() != null) {
            return rateControlUseCase.getFactoringRateAtDate(lastDay, lastDay)
                    .flatMap(lastFactoringRate -> calculateByObligation(calculationInfoModified[0].toBuilder()
                            .factoringRate(lastFactoringRate).isView(FALSE).build()))
                    .map(obligation -> TRUE);
        }
        return just(FALSE);
    }

    /**
     * Recalculates each obligation returned for the ids with a factoring rate of zero and the
     * given view flag. flatMap runs them concurrently, so results need not follow the id order.
     */
    public Flux<Obligation> updateByObligationsIds(
            CalculationInfo calculationInfo, List<Long> obligationIds, Boolean isView) {
        return generationInfoRepository
                .getGenerationInfoByObligationIds(obligationIds)
                .flatMap(values -> calculateByObligation(calculationInfo.toBuilder()
                        .obligation(values.getT1())
                        .lastApplicationDate(
                                values.getT2().equals(LocalDate.MIN) ? null : values.getT2())
                        .payedValuesObligation(values.getT3())
                        .lastPaymentInstruction(values.getT4())
                        .factoringRate(BigDecimal.ZERO)
                        .isView(isView)
                        .build()));
    }

    /**
     * When the last payment instruction is missing, the first generation-info row for the
     * obligation supplies it together with the application date and paid values. With no row the
     * result is empty and nothing is calculated.
     */
    public Mono<Obligation> calculateByObligation(CalculationInfo calculationInfo) {
        if (calculationInfo.getLastPaymentInstruction() == null) {
            return generationInfoRepository
                    .getGenerationInfoByObligationIds(Collections.singletonList(calculationInfo.getObligation().getId())).next()
                    .map(values -> calculationInfo.toBuilder()
                            .lastApplicationDate(values.getT2().equals(LocalDate.MIN) ? null : values.getT2())
                            .payedValuesObligation(values.getT3())
                            .lastPaymentInstruction(values.getT4())
                            .build())
                    .flatMap(this::calculate);
        }
        return Mono.just(calculationInfo).flatMap(this::calculate);
    }

    public Mono<Obligation> calculate(CalculationInfo calculationInfo) {
        // A canceled obligation is returned unchanged, with no charges computed or written.
        if (ObligationStatus.CANCELED.equals(calculationInfo.getObligation().getState())) {
            return Mono.just(calculationInfo.getObligation());
        }
        // In view mode every write is skipped and the obligation is built from all computed
        // charges. Otherwise the obligation is built from the charges returned by the save, which
        // are only the positive ones, and is then updated. The accounting step's own result is
        // dropped and the saved list is passed on.
        return calculateFinanceChargeUseCase.calculateFinanceCharges(calculationInfo)
                .collectList()
                .flatMap(financeCharges -> TRUE.equals(calculationInfo.getIsView()) ? Mono.just(financeCharges) : deprecateLastFinanceCharge(calculationInfo, financeCharges))
                .flatMap(financeCharges -> TRUE.equals(calculationInfo.getIsView()) ? Mono.just(financeCharges) : saveFinanceCharges(financeCharges))
                .flatMap(financeCharges -> TRUE.equals(!calculationInfo.getIsView()) ?
                        configureAccountMovementsUseCase
                                .generateAccountingMovement(calculationInfo, financeCharges).map(unused -> financeCharges) : Mono.just(financeCharges))
                .map(financeCharges -> configureObligationUseCase.buildObligation(calculationInfo, financeCharges))
                .flatMap(obligation -> TRUE.equals(calculationInfo.getIsView()) ? Mono.just(obligation) : obligationRepository.updateObligation(obligation));
    }

    /**
     * Drops charges whose value is zero or negative, sorts the rest by type id and then day count,
     * and saves them in one saveAll call.
     */
    private Mono<List<FinanceCharge>> saveFinanceCharges(List<FinanceCharge> financeCharges) {
        return Flux.fromIterable(financeCharges)
                .filter(financeCharge -> financeCharge.getValue().compareTo(BigDecimal.ZERO) > 0)
                .sort(comparing(FinanceCharge::getFinanceChargeTypeId)
                        .thenComparing(FinanceCharge::getDaysNumber))
                .collectList()
                .flatMapMany(financeChargeRepositoryAdapter::saveAll)
                .collectList();
    }

    private Flux<Obligation> configureObligationsByDiary(String obligationId, LocalDate processDate) {
        // An empty id means every obligation the repository lists for the day before. Otherwise
        // the id must parse as a long, or Long.parseLong throws.
        if(obligationId.isEmpty()) {
            return obligationRepository.findAllNotCanceledWithoutDailyCharges(processDate.minusDays(ONE));
        }
        return obligationRepository.findById(Long.parseLong(obligationId))
                .flatMapMany(Flux::just);
    }

    private Flux<Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction>>
                                    configureObligationsByDiary(String obligationId, String clientId, LocalDate processDate) {
        // An obligation id takes precedence over a client id. Both filter, in memory, the full
        // generation info of the day before, and with neither set the whole set is returned.
        if(!obligationId.isEmpty()) {
            return generationInfoRepository.getGenerationInfoByProcessDate(processDate.minusDays(ONE)).
                    filter(values -> values.getT1().getId().equals(Long.valueOf(obligationId)));
        } else if(!clientId.isEmpty()) {
            return generationInfoRepository.getGenerationInfoByProcessDate(processDate.minusDays(ONE)).
                    filter(values -> values.getT1().getClientId().equals(Long.valueOf(clientId)));
        } else {
            return generationInfoRepository.getGenerationInfoByProcessDate(processDate.minusDays(ONE));
        }
    }

    /**
     * One random uuid is generated per call. Non-daily processes give it to every charge, while
     * daily runs give it only to charges whose process type is VPD; the rest keep the uuid they
     * came with.
     */
    private Mono<List<FinanceCharge>> deprecateLastFinanceCharge(CalculationInfo calculationInfo, List<FinanceCharge> financeCharges) {
        UUID uuid = UUID.randomUUID();
        if(!calculationInfo.getProcessType().equals("diary")) {
            return Flux.fromIterable(financeCharges)
                    .map(financeCharge -> financeCharge.toBuilder().uuid(uuid.toString()).build())
                    .collectList();
        }
        return Flux.fromIterable(financeCharges)
                .map(financeCharge -> financeCharge.getProcessType() != null && "VPD".equals(financeCharge.getProcessType()) ?
                        financeCharge.toBuilder().uuid(uuid.toString()).build() : financeCharge)
                .collectList();
    }
}
