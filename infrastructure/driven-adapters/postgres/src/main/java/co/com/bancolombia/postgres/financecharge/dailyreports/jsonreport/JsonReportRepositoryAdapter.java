/*
 * Stores daily reports as JSON text rows tagged with a date range and a description. In save, each
 * report in the stream is serialised with Jackson, wrapped in a row, grouped into batches and
 * written through the reactive repository. An error is stored as a single row whose text begins
 * with "Error: ". Rows for a range and description can be deleted together. Nothing reaches the
 * database until a caller subscribes to the returned publisher.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.jsonreport;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReport;
import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.JsonReport;
import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.gateways.ReportJsonRepository;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class JsonReportRepositoryAdapter implements ReportJsonRepository {

    /**
     * Rows per saveAll call; 250 reports are written in batches of 100, 100 and 50.
     */
    public static final int MAX_BUFFER_SIZE = 100;

    private final JsonReportDataRepository jsonReportDataRepository;
    private final JsonReportMapper jsonReportMapper;
    private final ObjectMapper mapper;

    @Override
    public Mono<Void> save(Flux<DailyReport> dailyReportFlux, LocalDate startDate, LocalDate endDate, String description) {
        return dailyReportFlux
                .map(dailyReport -> {
                    JsonReportData jsonReportData = new JsonReportData();
                    jsonReportData.setStartDate(startDate);
                    jsonReportData.setEndDate(endDate);
                    jsonReportData.setDescription(description);
                    // A serialisation failure is rethrown unchecked through SneakyThrows, and
                    // inside map it ends the whole stream with that error.
                    jsonReportData.setJsonData(convertToJson(dailyReport));
                    // The timestamp is taken per report as it is mapped, so rows from one save can
                    // carry different creation times.
                    jsonReportData.setCreatedAt(LocalDateTime.now());
                    return jsonReportData;
                })
                .buffer(MAX_BUFFER_SIZE)
                .flatMap(jsonReportDataRepository::saveAll)
                .then();
    }

    @Override
    public Mono<JsonReport> saveError(String error, LocalDate startDate, LocalDate endDate, String description) {
        JsonReportData jsonReportData = new JsonReportData();
        jsonReportData.setStartDate(startDate);
        jsonReportData.setEndDate(endDate);
        jsonReportData.setDescription(description);
        jsonReportData.setJsonData("Error: " + error);
        jsonReportData.setCreatedAt(LocalDateTime.now());

        // Emits the row as returned by save, mapped to the domain type.
        return Mono.just(jsonReportData)
                .flatMap(jsonReportDataRepository::save)
                .map(jsonReportMapper::toEntity);
    }

    @Override
    public Mono<Void> deleteAllByStarEndAndDescription(LocalDate startDate, LocalDate endDate, String description) {
        // The dates go in as ISO yyyy-MM-dd text because the derived delete takes strings. A null
        // date throws here, before any publisher is returned.
        return jsonReportDataRepository.deleteByStartDateAndEndDateAndDescription(startDate.toString(), endDate.toString(), description);
    }

    @SneakyThrows
    private <T> String convertToJson(T object) {
        return mapper.writeValueAsString(object);
    }
}
