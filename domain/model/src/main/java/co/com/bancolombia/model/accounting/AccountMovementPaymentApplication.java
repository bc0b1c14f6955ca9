/*
 * Holds one payment application's dates, client document, value components and related identifiers
 * as a mutable Lombok bean.
 */
package co.com.bancolombia.model.accounting;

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
public class AccountMovementPaymentApplication {
    private LocalDate paymentDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private String clientDocument;
    /**
     * Lombok's equals compares these BigDecimal amounts with BigDecimal.equals, so 1.0 and 1.00
     * differ.
     */
    private BigDecimal principalValue;
    private BigDecimal remunerativeValue;
    private BigDecimal moratoriumValue;
    private BigDecimal portfolioToleranceValue;
    private BigDecimal obligationToleranceValue;
    private BigDecimal discountForAmortize;
    private Long businessRelationshipId;
    private Long paymentInstructionId;
    private Long obligationId;
    private BigDecimal vpdRefundValue;
}
