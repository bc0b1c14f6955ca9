/*
 * Invoice header value with an amount, a sequence, and payer and provider ids; its fields are
 * package-private and are read elsewhere through the generated getters.
 */
package co.com.bancolombia.model.invoiceheader;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
public class InvoiceHeader {
    Long id;
    BigDecimal value;
    Integer sequence;
    Long payerId;
    Long providerId;
    Boolean obligedPayer;
}
