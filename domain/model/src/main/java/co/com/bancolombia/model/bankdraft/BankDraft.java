/*
 * Amounts for a draft keyed by application number; code outside this package creates instances
 * through the builder.
 */
package co.com.bancolombia.model.bankdraft;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class BankDraft {
    private String applicationNumber;
    private BigDecimal value;
    private BigDecimal disbursementValue;
    private BigDecimal gmfValue;
}
