/*
 * Row model for the view_obligations view, read through Spring Data R2DBC. It adds payer, product,
 * rate and amount columns to the fields it inherits from BaseViewObligationData. Lombok generates
 * the accessors and both constructors, and its equals and hashCode also take the parent's fields
 * into account.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("view_obligations")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ViewObligationData extends BaseViewObligationData {
    private Long payerId;
    private String nitPayer;
    private String namePayer;
    private String shortNamePayer;
    private String productName;
    private String modality;

    /**
     * The view names this column sequence, so the mapping is explicit; otherwise the field name
     * would be looked up as product_modality_sequence.
     */
    @Column("sequence")
    private Integer productModalitySequence;
    private String numbersInvoice;
    private BigInteger numbersObligationHomologated;
    private BigDecimal discountRate;
    private Double discountValue;
    private BigDecimal accruedRemunerative;
    private BigDecimal accruedMoratorium;
    private Integer base;
    private BigDecimal cxc;
    private BigDecimal totalValue;
    private LocalDate canceledDate;
    private BigDecimal sharedDiscountValue;
}
