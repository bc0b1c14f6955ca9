/*
 * Implements the daily report gateway over two reactive repositories. It reads static obligation
 * data and finance charge diary rows and maps each row to its domain model. The date overload
 * narrows the diary query to one whole day and the DIARY process type.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;
import co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport.FinanceChargeDiaryReport;
import co.com.bancolombia.model.financecharge.dailyreports.gateways.DailyReportsStaticInfoRepository;
import co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete.FinanceChargeDiaryReportDataRepository;
import co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete.FinanceChargeDiaryReportMapper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@RequiredArgsConstructor
public class DailyReportsStaticInfoRepositoryAdapter implements DailyReportsStaticInfoRepository {

    private final DailyReportsStaticInfoDataRepository dailyReportsStaticInfoDataRepository;
    private final DailyReportsStaticInfoMapper dailyReportsStaticInfoMapper;
    private final FinanceChargeDiaryReportDataRepository financeChargeDiaryReportDataRepository;
    private final FinanceChargeDiaryReportMapper financeChargeDiaryReportMapper;

    @Override
    public Flux<DailyReportsStaticInfo> getStaticInfoForDailyReports(Long obligationId) {
        // Passes every row through, so an obligation with several invoices gives several entries.
        return dailyReportsStaticInfoDataRepository.findStaticInfoByObligationId(obligationId)
                .map(dailyReportsStaticInfoMapper::toEntity);
    }

    @Override
    public Flux<FinanceChargeDiaryReport> getFinanceChargeDiaryReport(Integer typeId, List<String> processType,
                                                                      LocalDateTime startDate, LocalDateTime endDate) {
        // The type id, process types and time bounds are handed to the query unchanged, so any
        // filtering happens there.
        return financeChargeDiaryReportDataRepository.findDiaryReport(typeId, processType, startDate, endDate)
                .map(financeChargeDiaryReportMapper::toModel);
    }

    // The daily charges of the type created on that day
    @Override
    public Flux<FinanceChargeDiaryReport> getFinanceChargeDiaryReport(Integer typeId, LocalDate date) {
        // The range runs from 00:00 to LocalTime.MAX (23:59:59.999999999) of the given date, which
        // covers every time that day. It keeps only DIARY, the process type the daily generation
        // writes.
        return getFinanceChargeDiaryReport(typeId, List.of("DIARY"), date.atStartOfDay(), date.atTime(LocalTime.MAX));
    }
}
