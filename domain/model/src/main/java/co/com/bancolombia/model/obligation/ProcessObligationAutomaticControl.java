/*
 * Record of one automatic obligation process run: its name, business date, status, start and end
 * timestamps and log message. Lombok supplies accessors, equals, hashCode and a builder.
 */
package co.com.bancolombia.model.obligation;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class ProcessObligationAutomaticControl {

    /**
     * Run states; ordinals follow declaration order.
     */
    public enum STATUS {
        WAITING, PROCESS,PROCESSING, FINISHED_OK, FINISHED_ERROR
    }

    private Long id;
    private String processName;
    private LocalDate processDate;
    private STATUS processStatus;
    private LocalDateTime processDateInit;
    private LocalDateTime processDateFin;
    private String messageLog;

}
