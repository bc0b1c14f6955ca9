/*
 * Maps one row of the report.json_report table: a JSON document kept as text, the start and end
 * dates it covers, a description and its creation time. Lombok adds accessors, a builder and both
 * constructors.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.jsonreport;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "json_report", schema = "report")
public class JsonReportData {

    @Id
    private Long id;
    @Column("start_date")
    private LocalDate startDate;
    @Column("end_date")
    private LocalDate endDate;
    @Column("description")
    private String description;
    @Column("created_at")
    private LocalDateTime createdAt;
    /**
     * Held as a raw String; nothing here parses it.
     */
    @Column("json_data")
    private String jsonData;

}
