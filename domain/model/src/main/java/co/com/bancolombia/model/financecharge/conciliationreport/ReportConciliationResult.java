/*
 * Holds one reconciliation report row as a Lombok bean; it has no no-arg constructor, so instances
 * come from the builder.
 */
package co.com.bancolombia.model.financecharge.conciliationreport;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class ReportConciliationResult {
    private Long id;
    private String type;
    private LocalDate createdAt;
    private String clientNit;
    private String obligationNumber;
    private BigDecimal value;
    private String process;
    private String clientNitAccount;
    private String obligationNumberAccount;
    private String account;
    private BigDecimal valueAccount;
    /**
     * Stored as given; neither the builder nor the setters derive it from value and valueAccount.
     */
    private BigDecimal difference;
}
