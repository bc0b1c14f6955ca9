/*
 * Each field is bound to its tbl_obligations column by an explicit @Column name, and @SuperBuilder
 * with both constructors lets ObligationMapperImpl build it while Spring Data fills it from rows.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.ObligationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Clase destinada a representar la obligacion almacenada en la base de datos postgres.
 */
@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_obligations")
public class ObligationData {

    /**
     * Primary key; the mapper copies it both ways, so a domain Obligation keeps its row identity.
     */
    @Id
    @Column("id")
    private Long id;

    @Column("client_id")
    private Long clientId;

    /**
     * Integer here, while the domain Obligation uses Long; the mapper widens and narrows it.
     */
    @Column("business_relationship_id")
    private Integer businessRelationshipId;

    /**
     * Creation is kept as a date only, whereas updatedAt keeps the time as well.
     */
    @Column("created_at")
    private LocalDate createdAt;

    @Column("invoice_due_date")
    private LocalDate invoiceDueDate;

    @Column("total_due_date")
    private LocalDate totalDueDate;

    @Column("net_due_date")
    private LocalDate netDueDate;

    @Column("base")
    private Integer base;

    @Column("discount_rate")
    private BigDecimal discountRate;

    @Column("fixed_remunerative_rate")
    private BigDecimal fixedRemunerativeRate;

    @Column("remunerative_rate")
    private BigDecimal remunerativeRate;

    @Column("prepayment_rate")
    private BigDecimal prepaymentRate;

    @Column("provider_rate")
    private BigDecimal providerRate;

    /**
     * The invoice, disbursement, discount, tax and transfer values are Double columns, unlike the
     * BigDecimal rates and balances; the mapper converts them to and from BigDecimal through
     * double.
     */
    @Column("invoice_value")
    private Double invoiceValue;

    @Column("disbursement_value")
    private Double disbursementValue;

    @Column("discount_value")
    private Double discountValue;

    @Column("tax_value")
    private Double taxValue;

    @Column("transfer_value")
    private Double transferValue;

    @Column("principal_balance")
    private BigDecimal principalBalance;

    @Column("remunerative_balance")
    private BigDecimal remunerativeBalance;

    @Column("moratorium_balance")
    private BigDecimal moratoriumBalance;

    @Column("accrued_amortized")
    private BigDecimal accruedAmortized;

    @Column("accrued_remunerative")
    private BigDecimal accruedRemunerative;

    @Column("accrued_moratorium")
    private BigDecimal accruedMoratorium;

    /**
     * Status as the domain ObligationStatus enum, passed unchanged by the mapper.
     */
    @Column("state")
    private ObligationStatus state;

    @Column("updated_at")
    private LocalDateTime updatedAt;

    @Column("invoice_number")
    private String invoiceNumber;

    @Column("homologation_consecutive")
    private Long homologationConsecutive;

    @Column("vpd_active")
    private Boolean vpdActive;

    /**
     * A Double, while vpdRefundValue is BigDecimal; the mapper copies both without conversion.
     */
    @Column("vpd_refund_rate")
    private Double vpdRefundRate;

    @Column("vpd_refund_value")
    private BigDecimal vpdRefundValue;

    @Column("vpd_refund_display")
    private String vpdRefundDisplay;

}
