/*
 * Lombok holder for one payment application: payer client and document, payment date, value with
 * receivable and portfolio tolerance amounts, currency, payment instruction, application type and
 * state. The state is plain text, while the type is an enum.
 */
package co.com.bancolombia.model.paymentapplication;

import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.paymentapplication.emun.PaymentApplicationType;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PaymentApplication {
    private Long id;
    private Long applicationId;
    private String clientDocument;
    private Long clientIdPayer;
    private LocalDate paymentDate;
    private BigDecimal value;
    private BigDecimal receivableValue;
    private BigDecimal portfolioToleranceValue;
    private Currency currency;
    private Long clientPaymentInstruction;
    private PaymentApplicationType paymentApplicationType;
    private String state;
}
