/*
 * Minimal payment summary of a payer nit and the value still pending application, as read by the
 * conciliation upload.
 */
package co.com.bancolombia.model.payment;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PaymentBase {
    private String nitPayer;
    private BigDecimal valuePendingApplication;
}
