/*
 * Row type for the TBL_ACCOUNTING_MOVEMENT_DETAIL table, with Lombok accessors, a builder that
 * also supports toBuilder copies, and no-arg and all-args constructors.
 */
package co.com.bancolombia.postgres.accounting;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@Table("TBL_ACCOUNTING_MOVEMENT_DETAIL")
@NoArgsConstructor
@AllArgsConstructor
public class AccountingMovementDetailData {
    @Id
    private Long id;
    private Long movementId;
    private BigDecimal value;
    private LocalDateTime createdAt;
    private String nit;
    private Long obligationId;
}
