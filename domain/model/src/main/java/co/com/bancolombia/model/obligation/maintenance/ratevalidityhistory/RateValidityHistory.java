/*
 * Lombok record of one rate validity period for an obligation: start and ending dates, rate value,
 * state, finance charge type id, description and a consecutive held as text.
 */
package co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class RateValidityHistory {
    private Long id;
    private Long obligationId;
    private LocalDate startDate;
    private LocalDate endingDate;
    private BigDecimal value;
    private String state;
    private Long financeChargeTypeId;
    private String description;
    private String consecutive;
}
