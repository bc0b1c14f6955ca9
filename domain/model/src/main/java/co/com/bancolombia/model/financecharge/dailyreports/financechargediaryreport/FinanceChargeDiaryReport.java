/*
 * Holds one flat row that joins a finance charge with the obligation, client and product data for
 * the diary report. The row also carries the previous rate, value, principal balance and
 * accumulated amount. Two methods split the row into its parts. getFinanceCharge rebuilds the
 * charge itself. getDailyReportsStaticInfo builds the descriptive part that does not change from
 * day to day. The accumulated and previous fields end up in neither part, so code that needs them
 * reads them from this row directly.
 */
package co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport;

import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(toBuilder = true)
public class FinanceChargeDiaryReport {

    /*Finance Charges*/
    private Long id;
    private Long obligationId;
    private Integer financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    /**
     * The fields from here down are the descriptive data taken by getDailyReportsStaticInfo, plus
     * the accumulated and previous values that neither method copies.
     */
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
    /**
     * Kept as a String here and turned into the Currency enum only when the static info is built.
     */
    private String currency;
    private Integer base;
    private BigDecimal accumulated;
    private BigDecimal previousRate;
    private BigDecimal previousValue;
    private BigDecimal previousPrincipalBalance;
    private BigDecimal previousAccumulated;


    /**
     * Copies only the charge fields listed below. FinanceCharge.accumValue is never set, so it is
     * null on the result even when accumulated has a value.
     */
    public FinanceCharge getFinanceCharge(){

        return FinanceCharge.builder()
                .id(id)
                .obligationId(obligationId)
                .financeChargeTypeId(financeChargeTypeId)
                .createdAt(createdAt)
                .rate(rate)
                .value(value)
                .principalBalance(principalBalance)
                .daysNumber(daysNumber)
                .processType(processType)
                .uuid(uuid)
                .build();
    }

    /**
     * Currency.valueOf needs an exact match. "COP" or "USD" works, while "usd" throws
     * IllegalArgumentException and a null currency throws NullPointerException. Both failures
     * surface from this call.
     */
    public DailyReportsStaticInfo getDailyReportsStaticInfo(){

        return DailyReportsStaticInfo.builder()
                .clientDocumentNumber(clientDocumentNumber)
                .clientName(clientName)
                .numberObligation(numberObligation)
                .invoiceNumber(invoiceNumber)
                .productName(productName)
                .modality(modality)
                .transferenceDate(transferenceDate)
                .disbursementDate(disbursementDate)
                .netDueDate(netDueDate)
                .totalDueDate(totalDueDate)
                .discountRate(discountRate)
                .invoiceValue(invoiceValue)
                .discountValue(discountValue)
                .currency(Currency.valueOf(currency))
                .base(base)
                .build();
    }

}
