/*
 * Row of TBL_PROCESS_LOG holding one process run: name, business date, status, start and end
 * timestamps and a message; Lombok generates the accessors and constructors.
 */
package co.com.bancolombia.postgres.processlog;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Table("TBL_PROCESS_LOG")
public class ProcessLogV2Data {
    @Id
    private Long id;

    private String processName;
    private LocalDate processDate;
    private String processStatus;
    private LocalDateTime processDateInit;
    /**
     * Explicit because the column name, process_date_fin, differs from the field name.
     */
    @Column("process_date_fin")
    private LocalDateTime processDateEnd;
    private String messageLog;
}
