/*
 * Table record for tbl_rate_validity_history, read and written by the adapter and the repository
 * and converted to the domain model by the mapper. Lombok provides the builder the mapper uses,
 * plus constructors, getters and setters.
 */
package co.com.bancolombia.postgres.ratevalidityhistory;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@Table("tbl_rate_validity_history")
public class RateValidityHistoryData {
  /**
   * A null id marks a record that save treats as a new row to insert.
   */
  @Id
  private Long id;
  @Column
  private Long obligationId;
  @Column
  private LocalDate startDate;
  @Column
  private LocalDate endingDate;
  @Column
  private BigDecimal value;
  @Column
  private String state;
  @Column
  private Long financeChargeTypeId;
  @Column
  private String description;
  @Column
  private String consecutive;
  /**
   * The mapper never sets either timestamp, so they are filled only if auditing is active or when
   * loaded from the table.
   */
  @CreatedDate
  @Column
  private LocalDateTime createdAt;
  @LastModifiedDate
  @Column
  private LocalDateTime updatedAt;

}
