/*
 * Holds one daily report's fixed client, obligation, invoice, date and amount values as a mutable
 * Lombok bean.
 */
package co.com.bancolombia.model.financecharge.dailyreports;

import co.com.bancolombia.model.common.Currency;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class DailyReportsStaticInfo {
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
    private Currency currency;
    private Integer base;
}
