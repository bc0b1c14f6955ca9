/*
 * Mutable value class for one posted line of a movement, tied to it by movementId, carrying
 * amount, account, nit, nature and timestamps.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder(toBuilder = true)
public class ViewAccountingMovementDetail {
    private Long id;
    private Long movementId;
    private BigDecimal value;
    private LocalDate createdAt;
    private String nit;
    private String nature;
    private String accountNumber;
    private LocalDateTime lastUpdate;
}
