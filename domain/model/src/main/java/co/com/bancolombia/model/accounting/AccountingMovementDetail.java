/*
 * Lombok holder for one accounting movement detail line: its id, the movementId it links to, an
 * amount, creation time, nit and obligation id.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountingMovementDetail {
    private Long id;
    private Long movementId;
    private BigDecimal value;
    private LocalDateTime createdAt;
    private String nit;
    private Long obligationId;
}
