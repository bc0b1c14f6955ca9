/*
 * Holds one row of TBL_ACCOUNTING_BALANCE for Spring Data relational mapping. Lombok supplies the
 * accessors, builder and both constructors that the mapper and repository use, and camelCase
 * fields map to the snake_case columns named in the repository queries.
 */
package co.com.bancolombia.postgres.accounting;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("TBL_ACCOUNTING_BALANCE")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AccountingBalanceData {
    /**
     * Primary key: when it is null, save inserts a new row and takes the generated key, otherwise
     * save updates the row with this id.
     */
    @Id
    private Long id;
    @Column
    private String accountNumber;
    @Column
    private BigDecimal value;
    @Column
    private LocalDate createdAt;
    @Column
    private String nit;
    @Column
    private String nature;
    @Column
    private BigDecimal movementValue;
    @Column
    private LocalDateTime lastUpdate;
}
