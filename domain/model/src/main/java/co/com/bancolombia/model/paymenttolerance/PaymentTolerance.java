/*
 * Mutable tolerance entry: a type, a currency, and surplus and missing BigDecimal amounts, with a
 * last-update timestamp.
 */
package co.com.bancolombia.model.paymenttolerance;

import co.com.bancolombia.model.common.Currency;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class PaymentTolerance {

  private Long id;
  private String type;
  private Currency currency;
  /**
   * Lombok equals uses BigDecimal.equals, so amounts like 1.0 and 1.00 compare unequal.
   */
  private BigDecimal surplus;
  private BigDecimal missing;
  private LocalDateTime lastUpdate;

}
