/*
 * Row shape for grouped accounting totals read from a database view, with Lombok supplying
 * accessors and both constructors.
 */
package co.com.bancolombia.postgres.accounting;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("view_accounting_movement_detail_data")
@NoArgsConstructor
@AllArgsConstructor
public class ViewAccountingMovementDetailData {
    /**
     * Holds the summed amount when read through the grouping query.
     */
    private BigDecimal value;
    private LocalDate createdAt;
    private String nit;
    private String nature;
    private String accountNumber;
}
