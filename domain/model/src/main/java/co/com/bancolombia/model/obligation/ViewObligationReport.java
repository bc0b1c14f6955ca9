/*
 * Report view of an obligation, adding to Obligation an order, number, invoice and disbursement
 * dates, modality, product, and documents and names for obligation, payer and provider. equals and
 * hashCode include inherited fields; there is no all-args constructor, so instances come from the
 * builder or setters.
 */
package co.com.bancolombia.model.obligation;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ViewObligationReport extends Obligation {
    private Long obligationOrder;
    private String number;
    private LocalDate invoiceDate;
    private LocalDate disbursementDate;
    private String modality;
    private String product;
    private String documentObligation;
    private String nameObligation;
    private String documentPayer;
    private String namePayer;
    private String documentProvider;
    private String nameProvider;
    private String fullNameProvider;
    private String refundDisplay;
}
