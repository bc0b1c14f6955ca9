/*
 * Filter and paging input for refund advance payment view queries.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class FilterViewRefundAdvancePaymentInfo {

    private String nitProvider;
    private String nitPayer;
    private String paybackDraftState;
    Integer page;
    Integer size;
}
