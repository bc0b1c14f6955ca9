/*
 * Plain data holder for an accounting balance: account number, NIT, nature, amounts as BigDecimal,
 * and a creation date plus a last-update timestamp.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * toBuilder yields a modified copy, leaving the original instance untouched.
 */
@Data @Builder(toBuilder = true) @NoArgsConstructor @AllArgsConstructor
public class AccountingBalance {

    private Long id;
    private String accountNumber;
    private BigDecimal value;
    private LocalDate createdAt;
    private String nit;
    private String nature;
    private BigDecimal movementValue;
    private LocalDateTime lastUpdate;

}
