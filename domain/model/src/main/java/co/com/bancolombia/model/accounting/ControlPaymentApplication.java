/*
 * Lombok-generated mutable holder for one controlled payment application: creation time, party,
 * account, amount with its nature and description, concept, obligation, process and the
 * receivables involved.
 */
package co.com.bancolombia.model.accounting;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor(force = true)
@ToString
public class ControlPaymentApplication {

    private LocalDateTime createdAt;
    private String nit;
    private String accountNumber;
    private BigDecimal value;
    private String nature;
    private String description;
    private Long conceptId;
    private String obligation;
    private Long processId;
    /**
     * Lombok setters, builder and constructor keep this list by reference without copying it.
     */
    private List<ReceivableForControl> receivables;
}
