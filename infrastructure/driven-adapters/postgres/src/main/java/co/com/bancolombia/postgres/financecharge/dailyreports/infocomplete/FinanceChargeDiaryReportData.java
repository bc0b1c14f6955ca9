/*
 * Holds one row of the daily finance charge report: the charge's own columns, plus the client,
 * invoice, product and obligation details and the running and previous-charge figures that the
 * report query adds through joins and subqueries. Lombok generates accessors and both
 * constructors, so Spring Data can fill it from a result row and the mapper can copy it field by
 * field.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("tbl_finances_charges")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FinanceChargeDiaryReportData {

    @Id
    private Long id;
    private Long obligationId;
    private Integer financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    /**
     * The column is named here because the field name value does not match the selected
     * finance_charge_value.
     */
    @Column(value = "finance_charge_value")
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    private String uuid;
    private String clientDocumentNumber;
    private String clientName;
    private String numberObligation;
    private String invoiceNumber;
    private String productName;
    private String modality;
    private LocalDate transferenceDate;
    private LocalDate disbursementDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private BigDecimal discountRate;
    private BigDecimal invoiceValue;
    private BigDecimal discountValue;
    private String currency;
    private Integer base;
    private BigDecimal accumulated;
    private BigDecimal previousRate;
    /**
     * Bound to the query alias previous_finance_charge_value, which default naming would not
     * derive from previousValue.
     */
    @Column(value = "previous_finance_charge_value")
    private BigDecimal previousValue;
    private BigDecimal previousPrincipalBalance;
    private BigDecimal previousAccumulated;


}
