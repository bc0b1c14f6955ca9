/*
 * Pairs one obligation id with one invoice id, with a Lombok builder, accessors and value-based
 * equality.
 */
package co.com.bancolombia.model.obligation.invoice;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Builder(toBuilder = true)
@Data
@EqualsAndHashCode
public class ObligationInvoice {
    private Long obligationId;
    private Long invoiceId;
}
