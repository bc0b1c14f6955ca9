/*
 * Adds id, payer id, payment state and draft state to its base; it has no builder, so it is filled
 * through setters, and its State enum has APPLIED as the only value.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class ViewRefundAdvancePaymentInfo extends ViewRefundAdvancePaymentInfoBase {

    public enum State {
        APPLIED
    }

    private Long id;
    private Long payerId;
    private State paymentState;
    private String paybackDraftState;
}
