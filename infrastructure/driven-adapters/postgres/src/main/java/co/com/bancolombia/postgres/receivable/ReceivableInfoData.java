/*
 * Row of tbl_receivable linking a receivable to its client, obligation, maintenance, payment
 * instruction and payment, with its value, paid amounts, state, type and timestamps.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_receivable")
public class ReceivableInfoData {

    @Id
    private Long id;
    private Long clientId;
    private Long obligationId;
    private BigDecimal value;
    private BigDecimal paidValue;
    /**
     * State and type use the domain enums of Receivable, which Spring Data writes and reads as
     * their constant names by default.
     */
    private Receivable.State state;
    private Receivable.Type type;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private Long maintenanceId;
    private Long paymentInstructionId;
    private Long paymentId;
    private BigDecimal paidTotal;

}
