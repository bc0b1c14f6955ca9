/*
 * Mutable process-log entry holding a name, business date, status, start and end timestamps, and a
 * message; toBuilder copies an entry so selected fields can be changed.
 */
package co.com.bancolombia.model.processlog;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class ProcessLogV2 {

  private Long id;
  private String processName;
  private LocalDate processDate;
  private String processStatus;
  private LocalDateTime processDateInit;
  private LocalDateTime processDateEnd;
  private String messageLog;

}
