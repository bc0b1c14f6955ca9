/*
 * Plain data holder for one invoice obligation record that pairs client, provider and payer
 * identifiers and short names with product, invoice, obligation, date and rate fields; Lombok
 * generates its accessors, equality, constructors and builder.
 */
package co.com.bancolombia.model.obligation.viewclientinvoiceobligation;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class ViewClientInvoiceObligation {
    /**
     * Every field is a boxed or reference type, so an instance built with the no-argument
     * constructor holds null in all of them.
     */
    private Long id;
    private String nitClient;
    private String shortNameClient;
    private String nitProvider;
    private String shortNameProvider;
    private String nitPayer;
    private String shortNamePayer;
    private String productName;
    private String modality;
    private String numberInvoice;
    private String numberObligation;
    private LocalDate dateFirstPayment;
    private LocalDate dateLastPayment;
    private BigDecimal moratoriumRate;
    private LocalDate disbursementDate;
    private Long daysWithCost;
}
