/*
 * Holds one control finance charge row as stored in Postgres; Lombok supplies the accessors and
 * both constructors that the mappers and Spring Data use.
 */
package co.com.bancolombia.postgres.financecharge.conciliations;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ControlFinanceChargeData {
    @Id
    private Long id;
    private Long obligationId;
    private Long financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    /**
     * Mapped to the finance_charge_value column; the other fields use the column name derived from
     * the property name.
     */
    @Column("finance_charge_value")
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    private String uuid;
    private String documentNumber;
    private String obligationNumber;
}
