/*
 * Calendar entry returned by HolidayGateway; a date counts as a non-business day only when its
 * state is approved.
 */
package co.com.bancolombia.model.holiday;

import co.com.bancolombia.model.common.State;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Holiday {
  private Long id;
  private String description;
  private LocalDate day;
  private State state;
  private LocalDateTime lastUpdate;

  /**
   * Calling equals on the constant makes a null state return false instead of throwing.
   */
  public Boolean isNotBusinessDay() {
    return State.APPROVED.equals(state);
  }

}
