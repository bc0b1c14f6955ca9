/*
 * Exposes report generation and failure recording for a queue listener. Generation is handed
 * entirely to GenerateDailyReportUseCase, while a discarded request stores an error entry under
 * the same report description key.
 */
package co.com.bancolombia.usecase.financecharge.dailyreport;

import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.gateways.ReportJsonRepository;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ListenerDailyReportGenerationUseCase {

    private final GenerateDailyReportUseCase generateDailyReport;
    private final ReportJsonRepository reportJsonRepository;

    public Mono<Void> manageEnqueueDailyReportGeneration(LocalDate startDate, LocalDate endDate, Integer typeId, String type){
        return generateDailyReport.generateDailyReport(startDate, endDate, typeId, type);
    }

    /**
     * The error is stored under the same description key that generation uses, so it refers to the
     * same report range.
     */
    public Mono<Void> discardDailyReportGeneration(LocalDate startDate, LocalDate endDate, String type){
        return reportJsonRepository.saveError("No se pudo generar el registro", startDate, endDate, "reporte_diario_cargos_" + type)
                .then();
    }
}
