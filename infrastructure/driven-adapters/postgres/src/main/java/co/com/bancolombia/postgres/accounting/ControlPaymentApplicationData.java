/*
 * Carries one control payment application record between the persistence layer and the domain,
 * with Lombok generating accessors, both constructors and a builder. Only accountNumber is
 * renamed, reading the column "number", and the receivables list travels with the record as plain
 * objects.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Column;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ControlPaymentApplicationData {

    private LocalDateTime createdAt;

    private String nit;

    @Column("number")
    private String accountNumber;

    private BigDecimal value;

    private String nature;

    private String description;

    private Long conceptId;

    private String obligation;

    private Long processId;

    private List<ReceivableForControl> receivables;
}
