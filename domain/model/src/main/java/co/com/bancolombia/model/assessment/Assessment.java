/*
 * Data holder for one charge: a decimal value, a flag for how to read that value, and a state.
 */
package co.com.bancolombia.model.assessment;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Assessment {
    private Boolean isPercentage;
    private BigDecimal value;
    private String state;
}
