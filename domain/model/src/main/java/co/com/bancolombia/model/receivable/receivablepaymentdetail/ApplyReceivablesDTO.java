/*
 * Carries one payment applied to receivables: whose document it is, when and how much was paid,
 * and under which payment application.
 */
package co.com.bancolombia.model.receivable.receivablepaymentdetail;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApplyReceivablesDTO {

    private String documentNumber;
    private LocalDate paidDate;
    private BigDecimal paidValue;
    private Long paymentApplicationId;
    /**
     * Instances built through the builder start with totalPaid at zero rather than null.
     */
    @Builder.Default
    private BigDecimal totalPaid = BigDecimal.ZERO;
}
