/*
 * Full row of tbl_payment_instruction for Spring Data relational mapping, keyed by id, with links
 * to obligation, payment, forgiveness and distribution, amounts, state and timestamps.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table(value = "tbl_payment_instruction")
@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class PaymentInstructionData {

    /**
     * Spring Data treats a null id as a new row to insert.
     */
    @Id
    private Long id;

    private Long obligationId;

    private Long paymentId;

    private Long forgivenessId;

    private Long paymentDistributionId;

    private BigDecimal principalValue;

    private BigDecimal remunerativeValue;

    private BigDecimal moratoriumValue;

    private BigDecimal receivablesValue;

    private PaymentInstruction.State state;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;

    private Long paymentApplicationId;

    private BigDecimal portfolioToleranceValue;

    private BigDecimal discountForAmortize;

    private Integer productModalitySequence;

    private BigDecimal totalValue;

    private Integer orderNumber;

    /**
     * The field name differs from its column, so this binds it to tolerance_value; other fields
     * use default name mapping.
     */
    @Column(value = "tolerance_value")
    private BigDecimal obligationToleranceValue;

    private BigDecimal vpdRefundValue;

}
