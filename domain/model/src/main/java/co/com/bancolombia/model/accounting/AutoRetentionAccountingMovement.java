/*
 * Lombok-generated mutable holder for one product's debit, credit and difference totals plus its
 * auto-retention amount; toBuilder lets callers copy an instance and change only some fields.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor(force = true)
@ToString
public class AutoRetentionAccountingMovement {

    private BigDecimal totalDebitValue;
    private BigDecimal totalCreditValue;
    private BigDecimal differenceTotalValue;
    private BigDecimal autoRetentionValue;
    private Long productId;
}
