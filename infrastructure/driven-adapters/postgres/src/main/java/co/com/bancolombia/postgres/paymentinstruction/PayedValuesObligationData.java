/*
 * Row shape for reading part of tbl_payment_instruction: an obligation, when it was consulted, and
 * its principal, remunerative and moratorium amounts, each field bound to an explicit column name.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table(value = "tbl_payment_instruction")
@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class PayedValuesObligationData {
    @Column("obligation_id")
    private Long obligationId;

    /**
     * Read from consultation_date; PaymentInstructionData on the same table declares no such
     * field.
     */
    @Column("consultation_date")
    private LocalDateTime consultationDate;

    @Column(value = "principal_value")
    private BigDecimal principalValue;

    @Column(value = "remunerative_value")
    private BigDecimal remunerativeValue;

    @Column(value = "moratorium_value")
    private BigDecimal moratoriumValue;
}
