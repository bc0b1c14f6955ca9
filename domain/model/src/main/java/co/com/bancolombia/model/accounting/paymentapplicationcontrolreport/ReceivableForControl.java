/*
 * Carries receivable data for the payment-application control report. State and type are kept as
 * plain Strings, not the enums used by ReceivableInfo.
 */
package co.com.bancolombia.model.accounting.paymentapplicationcontrolreport;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ReceivableForControl {
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String numberSvf;
    private BigDecimal value;
    private String state;
    private String type;
    private String description;
}
