/*
 * Holds one receivable on a client's obligation: value, paid amounts, state, type, description,
 * timestamps and its optional maintenance, payment-instruction or payment link. State and type are
 * nested enums, unlike ReceivableForControl, which keeps them as Strings.
 */
package co.com.bancolombia.model.receivable;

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
public class ReceivableInfo {

    /**
     * Inside this class this nested State hides co.com.bancolombia.model.common.State.
     */
    public enum State {
        CREATED,
        ANNULLED,
        PAID,
        PAID_PARTIAL
    }

    public enum Type {
        DPP,
        MTTO,
        ARED
    }

    private Long id;
    private Long clientId;
    private Long obligationId;
    private BigDecimal value;
    /**
     * paidValue and paidTotal are separate fields; nothing here relates them to value.
     */
    private BigDecimal paidValue;
    private State state;
    private Type type;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private Long maintenanceId;
    private Long paymentInstructionId;
    private Long paymentId;
    private BigDecimal paidTotal;
}
