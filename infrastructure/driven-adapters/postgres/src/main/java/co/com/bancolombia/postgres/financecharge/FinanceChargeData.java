/*
 * Holds one finance charge row of the TBL_FINANCE_CHARGES table for Spring Data relational
 * mapping; Lombok generates accessors plus an empty and an all-field constructor, and the mapper
 * in this package uses the empty one with setters.
 */
package co.com.bancolombia.postgres.financecharge;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Table(value = "TBL_FINANCE_CHARGES")
public class FinanceChargeData {

  @Id
  private Long id;
  private Long obligationId;
  private Long financeChargeTypeId;
  private LocalDateTime createdAt;
  private BigDecimal rate;
  /**
   * Stored under finance_charge_value rather than a column named after the field.
   */
  @Column(value = "finance_charge_value")
  private BigDecimal value;
  private BigDecimal principalBalance;
  private Integer daysNumber;
  private String processType;
  private String uuid;

}
