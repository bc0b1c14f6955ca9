/*
 * Request for factoring quota limits: client and product modality ids, balance, sequence, value
 * and a nullable Boolean telling whether quota is consumed.
 */
package co.com.bancolombia.model.quotafactoring;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class QuotaFactoringLimitsRequest {
    private Long clientId;
    private Long productModalityId;
    private BigDecimal balance;
    private Integer sequence;
    private Boolean consumeQuota;
    private BigDecimal value;
}
