/*
 * A rate with its validity window, usury rate value, slack points, status and creation time;
 * ObligationRepository.updateObligationsRate takes one as input.
 */
package co.com.bancolombia.model.rate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Rate {
    private Long id;
    private BigDecimal value;
    private LocalDate startDate;
    private LocalDate endDate;
    private BigDecimal valueUsuryRate;
    private BigDecimal valuePointSlack;
    private String status;
    private LocalDateTime created;
}
