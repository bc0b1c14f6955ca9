/*
 * Row of the TBL_FINANCE_CHARGES table as Spring Data relational maps it. Lombok adds accessors
 * and both constructors. The mapper in this package copies each field to and from the domain
 * model.
 */
package co.com.bancolombia.postgres.financecharge.completedata;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("TBL_FINANCE_CHARGES")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FinanceChargeCompleteData {
    @Id
    private Long id;
    private Long obligationId;
    private Long financeChargeTypeId;
    private LocalDateTime createdAt;
    private BigDecimal rate;
    /**
     * The field is named value but is stored in the finance_charge_value column. Other fields use
     * the default name mapping.
     */
    @Column("finance_charge_value")
    private BigDecimal value;
    private BigDecimal principalBalance;
    private Integer daysNumber;
    private String processType;
    private String uuid;
    private BigDecimal accumulated;
}
