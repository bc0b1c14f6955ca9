/*
 * Mutable invoice holding due dates, a discount rate and money amounts. Lombok generates
 * accessors, both constructors, equals, hashCode, toString and a builder whose toBuilder starts
 * from an existing invoice's field values.
 */
package co.com.bancolombia.model.obligation;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Class for represent invoice
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class Invoice {
    private Long id;
    private String numberSVF;
    private LocalDate dueDate;
    private LocalDate totalDueDate;
    private LocalDate netDueDate;
    /**
     * Equality compares these BigDecimal fields with equals, which counts scale, so 1.0 and 1.00
     * make two invoices unequal.
     */
    private BigDecimal discountRate;
    private BigDecimal value;
    private BigDecimal disbursementValue;
    private BigDecimal discount;
    private BigDecimal newDisbursementValue;
    private BigDecimal newDiscount;
}
