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

    private static final LocalTime START_TIME_DAY = LocalTime.of(0, 0, 0);
    private static final LocalTime END_TIME_DAY = LocalTime.of(23, 59, 59);
    private static final Integer ONE = 1;

    private static final Integer MORATORIUM_TYPE = 3;
    private static final Integer FOUR = 4;
    private static final Integer TWELVE = 12;
    private static final Integer BASE = 360;
    private static final Integer HUNDREDTH = 100;
    private static final Double ONE_DIVIDED_TWELVE = 0.083333333;

    private final List<String> diaryProcessTypes = Collections.singletonList("DIARY");


    public Mono<Void> generateDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId, String type) {
        Flux<DailyReport> dailyReportFlux = dailyReportsStaticInfoRepository.getFinanceChargeDiaryReport(typeId, startDate)
                .publishOn(Schedulers.boundedElastic())
                .flatMap(financeChargeDiaryReport -> Mono.zip(
                        Mono.just(buildDailyReport(financeChargeDiaryReport, startDate, endDate, typeId)),
                        Mono.just(financeChargeDiaryReport)))
                .map(values -> setVariability(values, typeId));

        return reportJsonRepository.deleteAllByStarEndAndDescription(startDate, endDate,
                "reporte_diario_cargos_" + type)
                .then(reportJsonRepository.save(dailyReportFlux, startDate, endDate,
                        "reporte_diario_cargos_" + type));
    }

    public Flux<DailyReport> generateDailyReport(LocalDate startDate, LocalDate endDate, Integer typeId){
        return dailyReportsStaticInfoRepository.getFinanceChargeDiaryReport(typeId, startDate)
                .publishOn(Schedulers.boundedElastic())
                .flatMap(financeChargeDiaryReport -> Mono.zip(
                        Mono.just(buildDailyReport(financeChargeDiaryReport, startDate, endDate, typeId)),
                        Mono.just(financeChargeDiaryReport)))
                .map(values -> setVariability(values, typeId));
    }

    public Mono<Boolean> validateDailyReport(LocalDate startDate,
                                             LocalDate endDate,
                                             Integer typeId) {
        LocalDateTime startDateTime = startDate.atTime(START_TIME_DAY);
        LocalDateTime endDateTime = endDate.atTime(END_TIME_DAY);
        return this.financeChargeRepository.countFinanceChargesByDateAndType(typeId,
                this.diaryProcessTypes,
                startDateTime,
                endDateTime)
                .map(integer -> integer > 0 ? Boolean.TRUE : Boolean.FALSE);
    }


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
               .status(getObligationStatus(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE)).toString())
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
               .currency(staticInfo.getCurrency().toString())
               .dueDays(getDays(staticInfo.getTotalDueDate(), financeChargeDate.plusDays(ONE), staticInfo.getBase()))
               .principalBalance(financeCharge.getPrincipalBalance())
               .chargeRate(calculateDailyNominalRate(financeCharge.getRate(), typeFinanceChargeId))
               .remunerativeDays(getDays(staticInfo.getNetDueDate(), financeChargeDate, staticInfo.getBase()))
               .pendingValue(staticInfo.getDiscountValue().subtract(accumulatedTotal))
               .build();
    }

    private ObligationStatus getObligationStatus(LocalDate totalDueDate, LocalDate processDate) {
        return !totalDueDate.isBefore(processDate) ?
               ObligationStatus.CURRENT : ObligationStatus.EXPIRED;
    }

    private Integer getDays(LocalDate initialDate, LocalDate endDate, Integer base) {
        return CalculateDays.calculateDays(base, initialDate, endDate);
    }

    private Integer getPendingDays(LocalDate createdAt, LocalDate netDueDate, Integer totalDays, Integer base) {
        Integer totalDiasAmortizar = CalculateDays.calculateDays(base, createdAt, netDueDate);
        return totalDiasAmortizar - totalDays;
    }

    private DailyReport setVariability(Tuple2<DailyReport, FinanceChargeDiaryReport> values,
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

    private BigDecimal calculateDailyNominalRate(BigDecimal financeChargeRate, Integer typeId) {
        if (typeId.equals(MORATORIUM_TYPE)) {
            BigDecimal annualEffectiveRate = financeChargeRate.divide(BigDecimal.valueOf(HUNDREDTH));
            BigDecimal sum = BigDecimal.ONE.add(annualEffectiveRate);
            double pow = (Math.pow(sum.doubleValue(), ONE_DIVIDED_TWELVE) - ONE) * TWELVE;
            double dailyNominalRate = (pow * HUNDREDTH) / BASE;
            return BigDecimal.valueOf(dailyNominalRate).setScale(FOUR, RoundingMode.HALF_EVEN);
        }
        return financeChargeRate;
    }
}
