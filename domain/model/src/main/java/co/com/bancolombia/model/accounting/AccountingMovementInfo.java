/*
 * Holds one accounting movement's amount along with its client, product, obligation, type, event
 * and two concept codes.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class AccountingMovementInfo {
    /**
     * Final, so it can be set only through the builder.
     */
    private final BigDecimal value;
    private String clientDocument;
    private Long productId;
    private Long obligationId;
    private String type;
    private Long event;
    private Long conceptOne;
    private Long conceptTwo;
}
