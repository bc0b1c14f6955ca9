/*
 * Read-only process record set through its builder or constructor; the no-args constructor leaves
 * each field null, since there are no setters.
 */
package co.com.bancolombia.model.process;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
public class ProcessLog {

  private Long processId;
  private String processName;
  private String toProcessDate;
  private LocalDateTime toEndDate;
  private String uuid;


}
