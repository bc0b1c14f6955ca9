/*
 * Mutable holder for one accounting movement detail, with Lombok generating accessors, value-based
 * equality, both constructors and a builder.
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
public class ViewAccountingMovementDetailInfo {
    private Long id;
    private Long movementId;
    private Long productId;
    private String product;
    private String process;
    private String event;
    private String scenery;
    private String accountNumber;
    private String accountNature;
    private String concept;
    /**
     * The Lombok equals uses BigDecimal.equals, which compares scale, so a value of 1.0 and one of
     * 1.00 make otherwise equal objects unequal.
     */
    private BigDecimal value;
    private LocalDateTime createdAt;
    private String nit;
    private Long obligationId;
}
