/*
 * Carries the fields used to update one account payable: its id, update time, bank account and
 * GMF.
 */
package co.com.bancolombia.model.accountpayable.request;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class AccountPayableUpdateRequest {
    private Long id;
    private LocalDateTime updatedAt;
    private Long bankAccount;
    private BigDecimal gmf;
}
