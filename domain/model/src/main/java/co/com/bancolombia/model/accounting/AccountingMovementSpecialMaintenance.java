/*
 * Groups one obligation's special-maintenance amounts, split into principal, remunerative and
 * moratorium values, with the product and client that identify it.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountingMovementSpecialMaintenance {
    private Long productId;
    private String documentClient;
    private Long obligationId;
    private BigDecimal principalValue;
    private BigDecimal remunerativeValue;
    private BigDecimal moratoriumValue;
}
