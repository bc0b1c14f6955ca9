/*
 * Read model for one row of view_obligation_report: obligation amounts, rates, balances and dates,
 * together with product, modality and the document and name of the obligation holder, payer and
 * provider. No field has @Column, so Spring Data binds each one to the snake_case form of its
 * name, for example documentObligation to document_obligation.
 */
package co.com.bancolombia.postgres.obligation.view;

import co.com.bancolombia.model.obligation.ObligationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
@Table("view_obligation_report")
public class ViewObligationReportData {
    @Id
    private Long id;
    private Long obligationOrder;
    private String number;
    private String invoiceNumber;
    private LocalDate invoiceDate;
    private LocalDate disbursementDate;
    private LocalDate createdAt;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private Long clientId;
    private Integer base;
    private BigDecimal discountRate;
    private BigDecimal remunerativeRate;
    private BigDecimal fixedRemunerativeRate;
    private BigDecimal prepaymentRate;
    /**
     * Money amounts are BigDecimal here, whereas ObligationData keeps the same amounts as Double.
     */
    private BigDecimal invoiceValue;
    private BigDecimal disbursementValue;
    private BigDecimal discountValue;
    private BigDecimal transferValue;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal receivablesBalance;
    private BigDecimal accruedAmortized;
    private BigDecimal accruedRemunerative;
    private BigDecimal accruedMoratorium;
    private ObligationStatus state;
    private Long homologationConsecutive;
    private Boolean vpdActive;
    /**
     * BigDecimal here, while ObligationData holds vpd_refund_rate as Double.
     */
    private BigDecimal vpdRefundRate;
    private BigDecimal vpdRefundValue;
    /**
     * Named refundDisplay, so it binds to a refund_display column, not vpd_refund_display.
     */
    private String refundDisplay;
    private String modality;
    private String product;
    private String documentObligation;
    private String nameObligation;
    private String documentPayer;
    private String namePayer;
    private String documentProvider;
    private String nameProvider;
    private String fullNameProvider;
}
