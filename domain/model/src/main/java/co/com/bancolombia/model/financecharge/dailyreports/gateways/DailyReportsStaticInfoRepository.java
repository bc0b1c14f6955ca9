/*
 * Declares the reactive gateway that domain code uses to stream static daily-report data for an
 * obligation and finance-charge diary report rows.
 */
package co.com.bancolombia.model.financecharge.dailyreports.gateways;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;
import co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport.FinanceChargeDiaryReport;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;

public interface DailyReportsStaticInfoRepository {
    Flux<DailyReportsStaticInfo> getStaticInfoForDailyReports(Long obligationId);
    /**
     * This overload filters by type, a list of process types and a start and end date-time.
     */
    Flux<FinanceChargeDiaryReport> getFinanceChargeDiaryReport(Integer typeId, List<String> processType
            , LocalDateTime startDate, LocalDateTime endDate);
    /**
     * This overload takes one calendar date instead of a time range or process types.
     */
    Flux<FinanceChargeDiaryReport> getFinanceChargeDiaryReport(Integer typeId, LocalDate date);
}
