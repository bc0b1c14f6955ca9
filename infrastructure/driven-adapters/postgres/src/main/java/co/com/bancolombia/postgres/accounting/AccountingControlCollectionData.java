/*
 * Carries one accounting control collection record, with Lombok accessors, builder and
 * constructors; it has no @Table or @Id.
 */
package co.com.bancolombia.postgres.accounting;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Column;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AccountingControlCollectionData {

    private LocalDateTime createdAt;
    private String nit;
    /**
     * Reads the column named number into accountNumber, while the other fields keep default column
     * naming.
     */
    @Column("number")
    private String accountNumber;
    private BigDecimal value;
    private String nature;
    private String description;
    private Long conceptId;

}
