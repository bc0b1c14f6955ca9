/*
 * Maps each row of the view_client_invoice_obligation relation onto a mutable Spring Data entity
 * keyed by id. Lombok generates the getters, setters and both constructors that the mapper and the
 * R2DBC queries use.
 */
package co.com.bancolombia.postgres.obligation.view.clientinvoiceobligation;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Table("view_client_invoice_obligation")
public class ViewClientInvoiceObligationData {
    @Id
    private Long id;
    @Column("nit_client")
    private String nitClient;
    /**
     * The column name_client is read into shortNameClient, so the Java name and the column name
     * differ here. The provider and payer names below follow the same pattern.
     */
    @Column("name_client")
    private String shortNameClient;
    @Column("nit_provider")
    private String nitProvider;
    @Column("name_provider")
    private String shortNameProvider;
    @Column("nit_payer")
    private String nitPayer;
    @Column("name_payer")
    private String shortNamePayer;
    @Column("product_name")
    private String productName;
    private String modality;
    @Column("number_invoice")
    private String numberInvoice;
    @Column("number_obligation")
    private String numberObligation;
    @Column("date_first_payment")
    private LocalDate dateFirstPayment;
    @Column("date_last_payment")
    private LocalDate dateLastPayment;
    private BigDecimal moratoriumRate;
    private LocalDate disbursementDate;
    @Column("days_with_cost")
    private Long daysWithCost;
}
