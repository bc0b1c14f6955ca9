/*
 * Row model for tbl_receivable read by the payment application control report, holding timestamps,
 * SVF number, value, state, type and description; Lombok generates its accessors, builder and
 * constructors.
 */
package co.com.bancolombia.postgres.accounting.paymentapplicationcontrolreport;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_receivable")
public class ReceivableForControlData {

    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String numberSvf;
    private BigDecimal value;
    private String state;
    private String type;
    private String description;

}
