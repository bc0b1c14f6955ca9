/*
 * Filter and paging input for payback draft view queries, built through the builder or the
 * all-args constructor.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class FilterViewPaybackDraftInfo {

    private Long maintenanceId;
    Integer page;
    Integer size;
}
