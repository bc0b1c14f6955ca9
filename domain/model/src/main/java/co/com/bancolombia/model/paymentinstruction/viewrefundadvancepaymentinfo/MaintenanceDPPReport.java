/*
 * Groups under one number the list of payback draft rows and a PaybackDraftAccount in
 * totalBackDraft; plain @Builder, without toBuilder.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import co.com.bancolombia.model.paybackdraft.PaybackDraftAccount;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MaintenanceDPPReport {

    private String number;
    private List<ViewPaybackDraftInfo> paymentDrafts;
    private PaybackDraftAccount totalBackDraft;
}
