/*
 * Groups the inputs for a finance-charge calculation on one obligation. It holds the obligation,
 * process and last-application dates, factoring rate, process type, closing-hour parameter, day
 * count, paid values and last payment instruction. Three flags choose which charge kinds are
 * generated. The flags default to TRUE, so the builder yields all three unless the caller switches
 * one off.
 */
package co.com.bancolombia.model.financecharge;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class CalculationInfo {
    private Obligation obligation;
    private LocalDate processEndDate;
    private LocalDate lastApplicationDate;
    private BigDecimal factoringRate;
    private String processType;
    private Boolean isView;
    private LocalTime meshClosingHourParameter;
    private Integer days;
    private PayedValuesObligation payedValuesObligation;
    private PaymentInstruction lastPaymentInstruction;
    @Builder.Default
    private Boolean generateAmortized = Boolean.TRUE;
    /**
     * Set generateRemunerative to FALSE through the builder to skip remunerative charges; leaving
     * it unset keeps TRUE.
     */
    @Builder.Default
    private Boolean generateRemunerative = Boolean.TRUE;
    /**
     * The moratorium flag defaults to TRUE the same way.
     */
    @Builder.Default
    private Boolean generateMoratorium = Boolean.TRUE;
}
