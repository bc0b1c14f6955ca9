/*
 * Row shape for the tbl_obligation_invoice table, holding an obligation id and an invoice id as
 * nullable Long values.
 */
package co.com.bancolombia.postgres.obligation.invoice;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Table;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@Table("tbl_obligation_invoice")
public class ObligationInvoiceData {
    private Long obligationId;
    private Long invoiceId;
}
