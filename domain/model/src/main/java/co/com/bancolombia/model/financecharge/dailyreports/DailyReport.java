/*
 * Flat row for the daily finance-charge report. It joins charge data (date, type, daily and
 * accumulated values, rates, days) with obligation, client and product details. The current and
 * previous-day balances and the variation fields sit side by side. The status and currency fields
 * use enums, so values outside ObligationStatus or Currency cannot be stored.
 */
package co.com.bancolombia.model.financecharge.dailyreports;

import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.obligation.ObligationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(toBuilder = true)
public class DailyReport {

    private LocalDate financeChargeDate;
    private Long obligationId;
    private String invoiceNumber;
    private Integer financeChargeTypeId;
    private LocalDate startDate;
    private LocalDateTime consultationDate;
    private LocalDate endDate;
    private String clientIdentification;
    private String clientName;
    private String obligationNumber;
    private ObligationStatus status;
    private String productName;
    private String productModality;
    private LocalDate transferDate;
    private LocalDate disbursementDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private Integer obligationAge;
    private Integer totalDays;
    private Integer pendingDays;
    private BigDecimal discountRate;
    private BigDecimal invoiceValue;
    private BigDecimal discountValue;
    private BigDecimal totalAccumulatedValue;
    private BigDecimal dailyValue;
    private Currency currency;
    private Integer dueDays;
    private BigDecimal principalBalance;
    private BigDecimal chargeRate;
    private Integer remunerativeDays;
    private BigDecimal pendingValue;
    /**
     * This class computes none of the variation fields, so the code filling the row must set them
     * consistently with the values they compare.
     */
    private BigDecimal totalValueVariation;
    private BigDecimal pendingValueVariation;
    private BigDecimal dailyValueVariation;
    /**
     * The three yest fields pair with principalBalance, totalAccumulatedValue and chargeRate;
     * nothing here links them.
     */
    private BigDecimal yestPrincipalBalance;
    private BigDecimal yestTotalAccumulatedValue;
    private BigDecimal yestChargeRate;
}
