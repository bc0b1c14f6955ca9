/*
 * A Spring Data relational entity bound to view_accounting_movements_summary. Lombok supplies
 * accessors, both constructors and a builder, and the builder is what the summary mapper uses.
 */
package co.com.bancolombia.postgres.accounting.financecharge.conciliationreport;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@Table("view_accounting_movements_summary")
public class ViewAccountingMovementsSummaryData {
    /**
     * The key Spring Data uses to identify a row.
     */
    @Id
    private Long id;
    private Long movementId;
    private String product;
    private String process;
    private String event;
    private String scenery;
    private String account;
    private String type;
    private String concept;
    /**
     * BigDecimal keeps the monetary value exact, with no floating-point rounding.
     */
    private BigDecimal value;
    /**
     * Holds date and time without any zone or offset.
     */
    private LocalDateTime createdAt;
    private Long obligationId;
    private String nit;
}
