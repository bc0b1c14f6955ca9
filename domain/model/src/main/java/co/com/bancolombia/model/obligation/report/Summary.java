/*
 * Holds a report's debt figures for one document number as a Lombok value object that can be
 * built, or copied and changed through toBuilder.
 */
package co.com.bancolombia.model.obligation.report;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class Summary {
    private String documentNumber;
    private BigDecimal capital;
    private BigDecimal remunerativeInterest;
    private BigDecimal moratoriumInterest;
    private BigDecimal accountsReceivable;
    /**
     * Instances made by the builder without setting this field get zero instead of null.
     */
    @Builder.Default
    private BigDecimal totalDebtToPay = BigDecimal.ZERO;
}
