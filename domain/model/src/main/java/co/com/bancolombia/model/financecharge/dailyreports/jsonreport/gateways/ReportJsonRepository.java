/*
 * Gateway for daily report output stored as JSON, where each method takes a start date, an end
 * date and a description. The save and delete methods signal only completion, while saveError
 * stores an error text in place of reports and returns the resulting JsonReport.
 */
package co.com.bancolombia.model.financecharge.dailyreports.jsonreport.gateways;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReport;
import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.JsonReport;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ReportJsonRepository {
    Mono<Void> save(Flux<DailyReport> dailyReports, LocalDate startDate, LocalDate endDate, String description);
    Mono<JsonReport> saveError(String error, LocalDate startDate, LocalDate endDate, String descripcion);
    Mono<Void> deleteAllByStarEndAndDescription(LocalDate startDate, LocalDate endDate, String description);
}
