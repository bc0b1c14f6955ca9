/*
 * Flat record of one accounting movement summary, with its account, concept, value, timestamp,
 * obligation and NIT; Lombok generates accessors, equals, hashCode, a copying builder and both
 * constructors.
 */
package co.com.bancolombia.model.accounting.financecharges.conciliationreport;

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
public class ViewAccountingMovementsSummary {
    private Long id;
    private Long movementId;
    private String product;
    private String process;
    private String event;
    private String scenery;
    private String account;
    private String type;
    private String concept;
    /**
     * BigDecimal keeps exact decimal scale, so compare amounts with compareTo, since equals also
     * checks scale.
     */
    private BigDecimal value;
    private LocalDateTime createdAt;
    private Long obligationId;
    private String nit;
}
