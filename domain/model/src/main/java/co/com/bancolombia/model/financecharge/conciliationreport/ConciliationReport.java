/*
 * Mutable record of one conciliation report entry for a client NIT and obligation, with its value,
 * process and linked accounting movement summaries; Lombok generates accessors and a builder.
 */
package co.com.bancolombia.model.financecharge.conciliationreport;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ConciliationReport {
    private Long id;
    private String type;
    private LocalDate createdAt;
    private String clientNit;
    private String obligationNumber;
    private BigDecimal value;
    private String process;
    /**
     * Stays null unless the builder sets it, because no empty-list default is declared.
     */
    private List<ViewAccountingMovementsSummary> accountingMovements;
}
