/*
 * Mutable report record that ties a start date, an end date and a description to a JSON payload;
 * toBuilder lets callers copy a record and change only some fields.
 */
package co.com.bancolombia.model.financecharge.dailyreports.jsonreport;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder(toBuilder = true)
@Getter
@Setter
public class JsonReport {
    private Long id;
    private LocalDate startDate;
    private LocalDate endDate;
    private String description;
    private LocalDateTime createdAt;
    private String jsonData;
}
