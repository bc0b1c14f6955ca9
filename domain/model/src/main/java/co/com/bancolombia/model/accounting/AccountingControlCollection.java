/*
 * Lombok holder for one accounting control entry: creation time, nit, account number, amount with
 * its nature, description and concept id, with a super-builder.
 */
package co.com.bancolombia.model.accounting;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountingControlCollection {
    private LocalDateTime createdAt;
    private String nit;
    private String accountNumber;
    private BigDecimal value;
    private String nature;
    private String description;
    private Long conceptId;
}
