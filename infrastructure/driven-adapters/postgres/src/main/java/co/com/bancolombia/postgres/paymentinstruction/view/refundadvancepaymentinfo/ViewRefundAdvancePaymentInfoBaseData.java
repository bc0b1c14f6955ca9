/*
 * Holds the two columns the refund advance payment view row inherits: rtfValue and the draft
 * state.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import java.math.BigDecimal;

import lombok.Data;

import org.springframework.data.relational.core.mapping.Column;

@Data
public class ViewRefundAdvancePaymentInfoBaseData {
    private BigDecimal rtfValue;
    /**
     * Explicit name needed because default snake_case mapping would give payback_draft_state, not
     * the view's plural column.
     */
    @Column("payback_drafts_state")
    private String paybackDraftState;
}
