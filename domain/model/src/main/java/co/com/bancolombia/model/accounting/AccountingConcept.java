/*
 * Plain data holder tying a numeric concept code and a BigDecimal amount to an identification and
 * an obligation id.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data @Builder(toBuilder = true) @NoArgsConstructor @AllArgsConstructor
public class AccountingConcept {

    private Long concept;
    private BigDecimal value;
    private String identification;
    private Long obligationId;

}
