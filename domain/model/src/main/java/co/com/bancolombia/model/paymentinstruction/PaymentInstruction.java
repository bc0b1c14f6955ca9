/*
 * Holds one payment instruction as a mutable Lombok data object, with IDs linking it to an
 * obligation, payment, forgiveness and distribution, BigDecimal amounts, dates and a lifecycle
 * state.
 */
package co.com.bancolombia.model.paymentinstruction;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder needs an all-args constructor, and the explicit no-args constructor stops Lombok
 * generating one implicitly, so both constructor annotations must stay; toBuilder copies an
 * instance into a new builder.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PaymentInstruction {

    public enum State {
        APPLIED,
        ANNULLED,
        PENDING_APPROVAL,
        REGISTERED
    }

    /**
     * Every field is a reference type, so a no-args instance starts with all fields null, state
     * included.
     */
    private Long id;
    private Long obligationId;
    private Long paymentId;
    private Long forgivenessId;
    private Long paymentDistributionId;
    private BigDecimal principalValue;
    private BigDecimal remunerativeValue;
    private BigDecimal moratoriumValue;
    private State state;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private LocalDate totalDueDate;
    private LocalDate netDueDate;
    private Long paymentApplicationId;
    private BigDecimal portfolioToleranceValue;
    private BigDecimal totalValue;
    private Integer orderNumber;
    private BigDecimal discountForAmortize;
    private Integer productModalitySequence;
    private LocalDate paymentDate;
    private BigDecimal obligationToleranceValue;
    private BigDecimal vpdRefundValue;
}
