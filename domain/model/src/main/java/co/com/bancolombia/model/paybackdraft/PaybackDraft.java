/*
 * Payback draft record holding BigDecimal amounts, creation and update timestamps, a lifecycle
 * state and ids of linked records; Lombok supplies accessors, both constructors and a copying
 * builder.
 */
package co.com.bancolombia.model.paybackdraft;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class PaybackDraft {

    private Long id;
    private LocalDateTime createdAt;
    private BigDecimal sharedDiscountValue;
    private BigDecimal rftValue;
    private BigDecimal gmfValue;
    private BigDecimal paybackDraftValue;
    private State state;
    private Long clientId;
    private String typeClient;
    private LocalDateTime updatedAt;
    private Long paybackDraftTypeId;
    private Long paymentInstructionId;
    private Long idMaintenance;
    /**
     * Links the bank account by id only, not by holding a BankAccount object.
     */
    private Long idBankAccount;

    /**
     * Lists the allowed state values, but defines no transition rules, so the setter accepts any
     * value at any time.
     */
    public enum State {
        PENDING,
        PAYED_DRAFT,
        ANNULLED,
        REJECTED
    }
}
