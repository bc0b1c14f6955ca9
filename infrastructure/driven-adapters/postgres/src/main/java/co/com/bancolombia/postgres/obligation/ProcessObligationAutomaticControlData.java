/*
 * Persistence shape of one row in TBL_PROCESS_LOG, recording a named process's run for a date, its
 * status, start and finish timestamps and a free-text message.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Lombok supplies accessors and both constructors; the no-argument one lets the mapper create an
 * empty instance and fill it with setters.
 */
@Table(value = "TBL_PROCESS_LOG")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ProcessObligationAutomaticControlData {
    /**
     * A null id makes Spring Data treat the row as new, so save inserts it rather than updating an
     * existing row.
     */
    @Id
    private Long id;
    @Column("process_name")
    private String processName;
    @Column("process_date")
    private LocalDate processDate;
    @Column("process_status")
    private ProcessObligationAutomaticControl.STATUS processStatus;
    @Column("process_date_init")
    private LocalDateTime processDateInit;
    @Column("process_date_fin")
    private LocalDateTime processDateFin;
    @Column("message_log")
    private String messageLog;
}
