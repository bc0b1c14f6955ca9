/*
 * Bundles the records involved in a prepayment maintenance of a payback draft, with Lombok
 * generating getters, setters, constructors and a copying builder.
 */
package co.com.bancolombia.model.obligation.maintenance;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder(toBuilder = true)
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class PrepaymentPaybackDraftMaintenanceResponse {

    private PaymentInstruction paymentInstruction;
    private Obligation obligation;
    private PaymentApplication paymentApplication;
    /**
     * Two fields of the same PaybackDraft type let a caller compare the new data against the
     * previous draft.
     */
    private PaybackDraft newDataPaybackDraft;
    private PaybackDraft oldPaybackDraft;
    /**
     * Boxed Long, so the id stays null until one is set.
     */
    private Long maintenanceId;

}
