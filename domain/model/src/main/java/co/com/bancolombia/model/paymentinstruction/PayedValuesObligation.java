/*
 * Holds the amounts recorded for one obligation at a consultation time, split into principal,
 * remunerative and moratorium values.
 */
package co.com.bancolombia.model.paymentinstruction;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
@Data
public class PayedValuesObligation {

  private Long obligationId;
  private LocalDateTime consultationDate;
  private BigDecimal principalValue;
  private BigDecimal remunerativeValue;
  private BigDecimal moratoriumValue;

}
