/*
 * Builds daily finance-charge report rows for one charge type over a date range and compares each
 * row with the previous day's charge. The four-argument generateDailyReport reads charges joined
 * with static obligation data, queries accumulated totals and the previous charge for each row,
 * adds variation fields, then replaces any stored JSON report with the same range and description.
 * The three-argument overload works from repository rows that already carry accumulated and
 * previous values, so it builds each row without extra queries. validateDailyReport only checks
 * whether charges exist in the range, and every rate passes through calculateDailyNominalRate.
 */
package co.com.bancolombia.usecase.financecharge.dailyreport;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.dailyreports.DailyReport;
import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;
import co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport.FinanceChargeDiaryReport;
import co.com.bancolombia.model.financecharge.dailyreports.gateways.DailyReportsStaticInfoRepository;
import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.gateways.ReportJsonRepository;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.financecharge.dailyreport.util.CalculateVariability;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;
import reactor.util.function.Tuple2;

@RequiredArgsConstructor
public class GenerateDailyReportUseCase {

    private final FinanceChargeReaderRepository financeChargeRepository;
    private final DailyReportsStaticInfoRepository dailyReportsStaticInfoRepository;
    private final ReportJsonRepository reportJsonRepository;
    /**
     * Together with END_TIME_DAY, this turns date-only bounds into a whole-day range, from
     * midnight of the start date to 23:59:59 of the end date.
     */
    private static final LocalTime START_TIME_DAY = LocalTime.of(0, 0, 0);
    private static final LocalTime END_TIME_DAY = LocalTime.of(23, 59, 59);
    private static final Integer ONE = 1;
    private static final Integer MORATORIUM_TYPE = 3;
    private static final Integer FOUR = 4;
    private static final Integer TWELVE = 12;
    private static final Integer BASE = 360;
    private static final Integer HUNDREDTH = 100;
    /**
     * This is used as the exponent 1/12 when taking the twelfth root of the annual growth factor
     * in calculateDailyNominalRate.
     */
    private static final Double ONE_DIVIDED_TWELVE = 0.083333333;
    /**
     * This process-type filter is shared by the count, listing and previous-charge queries, so all
     * of them only look at "DIARY" charges.
     */
    private final List<String> diaryProcessTypes = Collections.singletonList("DIARY");

    public  Mono<Void> generateDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId, String type){

        // Rows are grouped by client document number, and each group is collected and re-emitted.
        // The unbounded flatMap concurrency keeps every group subscribed, because Reactor's
        // groupBy stalls when more groups are open than the flatMap can drain. flatMapSequential
        // keeps rows in the order of the grouped stream while their queries run on boundedElastic,
        // but the final flatMap can reorder them.
        Flux<DailyReport> dailyReportFlux = getFinanceCharges(startDate, endDate, typeId)
                .groupBy(FinanceChargeDiaryReport::getClientDocumentNumber)
                .flatMap(groupedFlux -> groupedFlux.collectList().flatMapMany(Flux::fromIterable), Integer.MAX_VALUE)
                .publishOn(Schedulers.boundedElastic())
                .flatMapSequential(financeChargeDiaryReport -> settingDailyReport(financeChargeDiaryReport, startDate, endDate, typeId))
                .flatMap(values -> setVariability(values, typeId));

        // The flux is lazy, so the rows are only computed when save subscribes to it, which
        // happens after the delete completes. The description key must match the one used when
        // saving an error for the same report.
        return reportJsonRepository.deleteAllByStarEndAndDescription(startDate, endDate, "reporte_diario_cargos_" + type).
                then(reportJsonRepository.save(dailyReportFlux, startDate, endDate, "reporte_diario_cargos_" + type));
    }

    /**
     * This overload sends only startDate and typeId to the repository, and endDate is only copied
     * into each row. Mono.zip pairs each built row with its source so that
     * setDiaryReportVariability can read the previous-day fields.
     */
    public Flux<DailyReport> generateDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId){
        return dailyReportsStaticInfoRepository.getFinanceChargeDiaryReport(typeId, startDate)
                .publishOn(Schedulers.boundedElastic())
                .flatMap(financeChargeDiaryReport -> Mono.zip(
                        Mono.just(buildDailyReport(financeChargeDiaryReport, startDate, endDate, typeId)),
                        Mono.just(financeChargeDiaryReport)))
                .map(values -> setDiaryReportVariability(values, typeId));
    }

    /**
     * The result is TRUE for any positive count. If the count Mono is empty, the result is empty
     * as well.
     */
    public Mono<Boolean> validateDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId){

        LocalDateTime startDateTime = startDate.atTime(START_TIME_DAY);
        LocalDateTime endDateTime = endDate.atTime(END_TIME_DAY);

        return financeChargeRepository.countFinanceChargesByDateAndType(typeId, diaryProcessTypes, startDateTime, endDateTime).
                map(integer -> integer > 0? Boolean.TRUE: Boolean.FALSE);
    }

    private Flux<FinanceChargeDiaryReport> getFinanceCharges(LocalDate startDate, LocalDate endDate, Integer typeId){

        LocalDateTime startDateTime = startDate.atTime(START_TIME_DAY);
        LocalDateTime endDateTime = endDate.atTime(END_TIME_DAY);

        return dailyReportsStaticInfoRepository
                .getFinanceChargeDiaryReport(typeId, diaryProcessTypes, startDateTime, endDateTime);
    }

    /**
     * If getPreviousFinanceCharge completes empty, zipWith also completes empty, so that charge
     * produces no row in the report.
     */
    private Mono<Tuple2<DailyReport, FinanceCharge>> settingDailyReport(FinanceChargeDiaryReport financeChargeDiaryReport,
                                                                        LocalDate startDate, LocalDate endDate, Integer typeId) {
        FinanceCharge financeCharge = financeChargeDiaryReport.getFinanceCharge();
        DailyReportsStaticInfo dailyReportsStaticInfo = financeChargeDiaryReport.getDailyReportsStaticInfo();

        return buildDailyReport(financeCharge, dailyReportsStaticInfo, startDate, endDate, typeId)
                .flatMap(this::setPendingValueAndDescription)
                .zipWith(getPreviousFinanceCharge(typeId, financeCharge));
    }

    /**
     * The accumulated total comes from a repository query keyed by charge type, obligation, uuid
     * and day count. Status, obligation age and due days are measured as of the day after the
     * charge date, while remunerative days use the charge date itself. All day counts use the
     * obligation's own base. The pending value is left unset and is filled in afterwards by
     * setPendingValueAndDescription.
     */
    private Mono<DailyReport> buildDailyReport(FinanceCharge financeCharge, DailyReportsStaticInfo staticInfo,
                                              LocalDate startDate, LocalDate endDate, Integer typeFinanceChargeId){

        LocalDate financeChargeDate = financeCharge.getCreatedAt().toLocalDate();
        return financeChargeRepository.getAccumulatedTotalValue(financeCharge.getFinanceChargeTypeId(),
                        financeCharge.getObligationId(), financeCharge.getUuid(), financeCharge.getDaysNumber())
                .map(totalAccumulatedValue -> DailyReport.builder()
                        .financeChargeDate(financeChargeDate)
                        .obligationId(financeCharge.getObligationId())
                        .invoiceNumber(staticInfo.getInvoiceNumber())
                        .financeChargeTypeId(financeCharge.getFinanceChargeTypeId())
                        .startDate(startDate)
                        .consultationDate(LocalDateTime.now())
                        .endDate(endDate)
                        .clientIdentification(staticInfo.getClientDocumentNumber())
                        .clientName(staticInfo.getClientName())
                        .obligationNumber(staticInfo.getNumberObligation())
                        .status(getObligationStatus(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE)))
                        .productName(staticInfo.getProductName())
                        .productModality(staticInfo.getModality())
                        .transferDate(staticInfo.getTransferenceDate())
                        .disbursementDate(staticInfo.getDisbursementDate())
                        .netDueDate(staticInfo.getNetDueDate())
                        .totalDueDate(staticInfo.getTotalDueDate())
                        .obligationAge(getDays(staticInfo.getDisbursementDate(), financeChargeDate.plusDays(ONE), staticInfo.getBase()))
                        .totalDays(financeCharge.getDaysNumber())
                        .pendingDays(getPendingDays(staticInfo.getDisbursementDate(), staticInfo.getNetDueDate(), financeCharge.getDaysNumber(), staticInfo.getBase()))
                        .discountRate(staticInfo.getDiscountRate())
                        .invoiceValue(staticInfo.getInvoiceValue())
                        .discountValue(staticInfo.getDiscountValue())
                        .totalAccumulatedValue(totalAccumulatedValue)
                        .dailyValue(financeCharge.getValue())
                        .currency(staticInfo.getCurrency())
                        .dueDays(getDays(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE), staticInfo.getBase()))
                        .principalBalance(financeCharge.getPrincipalBalance())
                        .chargeRate(calculateDailyNominalRate(financeCharge.getRate(), typeFinanceChargeId))
                        .remunerativeDays(getDays(staticInfo.getNetDueDate(),financeChargeDate, staticInfo.getBase()))
                        .build()
                );
    }

    /**
     * This builds the same fields as the reactive builder, but takes the accumulated total from
     * the joined row and sets the pending value directly. For example, a discount value of 1000
     * with 250 accumulated gives a pending value of 750. A null accumulated total or discount
     * value would fail at the subtraction.
     */
    private DailyReport buildDailyReport(FinanceChargeDiaryReport financeChargeDiaryReport, LocalDate startDate,
          LocalDate endDate, Integer typeFinanceChargeId) {
        FinanceCharge financeCharge = financeChargeDiaryReport.getFinanceCharge();
        DailyReportsStaticInfo staticInfo = financeChargeDiaryReport.getDailyReportsStaticInfo();
        LocalDate financeChargeDate = financeCharge.getCreatedAt().toLocalDate();
        BigDecimal accumulatedTotal = financeChargeDiaryReport.getAccumulated();

        return DailyReport.builder()
               .financeChargeDate(financeChargeDate)
               .obligationId(financeCharge.getObligationId())
               .invoiceNumber(staticInfo.getInvoiceNumber())
               .financeChargeTypeId(financeCharge.getFinanceChargeTypeId())
               .startDate(startDate)
               .consultationDate(LocalDateTime.now())
               .endDate(endDate)
               .clientIdentification(staticInfo.getClientDocumentNumber())
               .clientName(staticInfo.getClientName())
               .obligationNumber(staticInfo.getNumberObligation())
               .status(getObligationStatus(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE)))
               .productName(staticInfo.getProductName())
               .productModality(staticInfo.getModality())
               .transferDate(staticInfo.getTransferenceDate())
               .disbursementDate(staticInfo.getDisbursementDate())
               .netDueDate(staticInfo.getNetDueDate())
               .totalDueDate(staticInfo.getTotalDueDate())
               .obligationAge(getDays(staticInfo.getDisbursementDate(), financeChargeDate.plusDays(ONE),
                staticInfo.getBase()))
               .totalDays(financeCharge.getDaysNumber())
               .pendingDays(getPendingDays(staticInfo.getDisbursementDate(), staticInfo.getNetDueDate(),
                financeCharge.getDaysNumber(), staticInfo.getBase()))
               .discountRate(staticInfo.getDiscountRate())
               .invoiceValue(staticInfo.getInvoiceValue())
               .discountValue(staticInfo.getDiscountValue())
               .totalAccumulatedValue(accumulatedTotal)
               .dailyValue(financeCharge.getValue())
               .currency(staticInfo.getCurrency())
               .dueDays(getDays(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE), staticInfo.getBase()))
               .principalBalance(financeCharge.getPrincipalBalance())
               .chargeRate(calculateDailyNominalRate(financeCharge.getRate(), typeFinanceChargeId))
               .remunerativeDays(getDays(staticInfo.getNetDueDate(), financeChargeDate, staticInfo.getBase()))
               .pendingValue(staticInfo.getDiscountValue().subtract(accumulatedTotal))
               .build();
    }

    /**
     * A due date equal to the process date still counts as CURRENT. The status becomes EXPIRED
     * only once the process date is strictly after the total due date.
     */
    private ObligationStatus getObligationStatus(LocalDate totalDueDate, LocalDate processDate){
        return !totalDueDate.isBefore(processDate) ? ObligationStatus.CURRENT : ObligationStatus.EXPIRED;
    }

    private Integer getDays(LocalDate initialDate, LocalDate endDate, Integer base){
        return CalculateDays.calculateDays(base, initialDate, endDate);
    }

    /**
     * The result is the days from disbursement to the net due date, counted on the given base,
     * minus the days already charged. For example, 90 days to amortize with 30 charged leaves 60.
     * The result is negative if more days were charged than the span holds.
     */
    private Integer getPendingDays(LocalDate createdAt, LocalDate netDueDate, Integer totalDays, Integer base) {
        Integer totalDiasAmortizar = CalculateDays.calculateDays(base, createdAt, netDueDate);
        return totalDiasAmortizar - totalDays;
    }

    /**
     * Only pendingValue is set, as discount value minus accumulated total, and the rest of the
     * report is copied unchanged.
     */
    private Mono<DailyReport> setPendingValueAndDescription(DailyReport dailyReport){
       return Mono.just(dailyReport.toBuilder()
                .pendingValue(dailyReport.getDiscountValue().subtract(dailyReport.getTotalAccumulatedValue()))
                .build()
        );
    }

    /**
     * The previous charge is looked up by charge type, DIARY process type, this charge's creation
     * timestamp and obligation.
     */
    private Mono<FinanceCharge> getPreviousFinanceCharge(Integer typeId, FinanceCharge financeCharge){
        return financeChargeRepository.getPreviousFinanceChargeByTypeTypeProcessAndDate(
                typeId, diaryProcessTypes, financeCharge.getCreatedAt(), financeCharge.getObligationId());
    }

    /**
     * This runs a second accumulated-total query, this time for the previous charge, and uses the
     * result both for the total variation and for yesterday's accumulated value. When the previous
     * rate or principal balance is null, yesterday's value falls back to today's, so that
     * comparison shows no change.
     */
    private Mono<DailyReport> setVariability(Tuple2<DailyReport, FinanceCharge> values, Integer typeIdFinanceCharge){

        DailyReport dailyReport = values.getT1();
        FinanceCharge previousfinanceCharge = values.getT2();
        BigDecimal financeChargeRate;

        if (previousfinanceCharge.getRate() != null){
            financeChargeRate = calculateDailyNominalRate(previousfinanceCharge.getRate(), typeIdFinanceCharge);
        } else{
            // A null rate is left unconverted here, because calculateDailyNominalRate would fail
            // when dividing a null rate.
            financeChargeRate = null;
        }

        return financeChargeRepository.getAccumulatedTotalValue(previousfinanceCharge.getFinanceChargeTypeId(),
                        previousfinanceCharge.getObligationId(), previousfinanceCharge.getUuid(), previousfinanceCharge.getDaysNumber())
                .map(accumulatePrevious -> dailyReport.toBuilder()
                        .totalValueVariation(CalculateVariability
                                .variabilityAccumulatedTotalValue(dailyReport.getTotalAccumulatedValue(), accumulatePrevious))
                        .pendingValueVariation(CalculateVariability
                                .variabilityPendingValue(dailyReport.getPendingValue(), dailyReport.getDailyValue()))
                        .dailyValueVariation(CalculateVariability
                                .variabilityDailyValue(previousfinanceCharge.getValue(), dailyReport.getDailyValue()))
                        .yestPrincipalBalance(previousfinanceCharge.getPrincipalBalance() != null ? previousfinanceCharge.getPrincipalBalance() : dailyReport.getPrincipalBalance())
                        .yestTotalAccumulatedValue(accumulatePrevious)
                        .yestChargeRate(previousfinanceCharge.getRate() != null ? financeChargeRate : dailyReport.getChargeRate())
                        .build()
                );
    }

    /**
     * This is the synchronous counterpart of setVariability. A missing previous accumulated total
     * or previous daily value counts as zero, so a first-day charge shows its whole amount as
     * variation. A missing previous rate or principal balance falls back to today's value.
     */
    private DailyReport setDiaryReportVariability(Tuple2<DailyReport, FinanceChargeDiaryReport> values,
                                                  Integer typeIdFinanceCharge) {

        DailyReport dailyReport = values.getT1();
        FinanceChargeDiaryReport financeChargeDiaryReport = values.getT2();

        BigDecimal accumulatePrevious = financeChargeDiaryReport.getPreviousAccumulated() == null ?
                                        BigDecimal.ZERO : financeChargeDiaryReport.getPreviousAccumulated();
        BigDecimal financeChargeRate = null;
        if(financeChargeDiaryReport.getPreviousRate() != null){
            financeChargeRate = calculateDailyNominalRate(financeChargeDiaryReport.getPreviousRate(), typeIdFinanceCharge);
        }

        return dailyReport.toBuilder()
                .totalValueVariation(CalculateVariability.variabilityAccumulatedTotalValue(dailyReport.getTotalAccumulatedValue(),
                                                                                    accumulatePrevious))
                .pendingValueVariation(CalculateVariability.variabilityPendingValue(dailyReport.getPendingValue(), dailyReport.getDailyValue()))
                .dailyValueVariation(CalculateVariability.variabilityDailyValue(
                        (financeChargeDiaryReport.getPreviousValue() == null ?
                                BigDecimal.ZERO : financeChargeDiaryReport.getPreviousValue()), dailyReport.getDailyValue()))
                .yestPrincipalBalance(financeChargeDiaryReport.getPreviousPrincipalBalance() != null ?
                        financeChargeDiaryReport.getPreviousPrincipalBalance() : dailyReport.getPrincipalBalance())
                .yestTotalAccumulatedValue(accumulatePrevious)
                .yestChargeRate((financeChargeDiaryReport.getPreviousRate() != null ?
                        financeChargeRate : dailyReport.getChargeRate()))
                .build();
    }

    // For the moratorium type, converts the annual effective rate into a daily nominal rate on a 360-day base
    private BigDecimal calculateDailyNominalRate(BigDecimal financeChargeRate, Integer typeId){

        // Worked example for the moratorium type: a rate of 12 gives 0.12, and 1.12 raised to 1/12
        // minus 1 is about 0.0094888. Times 12 this is 0.113866, times 100 over 360 it is
        // 0.031629, and rounding to 4 decimals gives 0.0316.
        if (typeId.equals(MORATORIUM_TYPE)) {
            // Dividing by 100 always terminates, so BigDecimal.divide without a MathContext does
            // not throw here.
            BigDecimal annualEffectiveRate = financeChargeRate.divide(BigDecimal.valueOf(HUNDREDTH));
            BigDecimal sum = BigDecimal.ONE.add(annualEffectiveRate);
            // From this step on, the calculation runs in double precision, and only the final
            // value returns to BigDecimal.
            double pow = (Math.pow(sum.doubleValue(), ONE_DIVIDED_TWELVE) - ONE) * TWELVE;
            double dailyNominalRate = (pow * HUNDREDTH) / BASE;
            return BigDecimal.valueOf(dailyNominalRate).setScale(FOUR, RoundingMode.HALF_EVEN);
        }

        // For every other type, the stored rate is returned as-is, with no conversion or rounding.
        return financeChargeRate;
    }
}
