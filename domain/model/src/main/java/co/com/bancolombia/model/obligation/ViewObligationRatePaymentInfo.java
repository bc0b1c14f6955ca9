/*
 * Rate and payment-date values for one id; only a builder and getters are generated, so fields
 * cannot change after build.
 */
package co.com.bancolombia.model.obligation;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ViewObligationRatePaymentInfo {

    private Long id;
    private LocalDate totalDueDate;
    private Double moratoriumRate;
    private LocalDate dateFirstPayment;
    private LocalDate dateLastPayment;
}
