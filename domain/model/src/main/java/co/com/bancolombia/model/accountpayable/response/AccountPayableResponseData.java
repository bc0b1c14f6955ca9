/*
 * Holds one account-payable record for a response as plain fields. Lombok generates accessors,
 * equals, hashCode, toString, both constructors and a builder, whose toBuilder copies an instance
 * so a caller can change only some fields.
 */
package co.com.bancolombia.model.accountpayable.response;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class AccountPayableResponseData {

    private Long id;
    private LocalDateTime createdDate;
    private String clientNit;
    private String clientName;
    private String payerId;
    private String payerName;
    private String providerId;
    private String providerName;
    private String concept;
    /**
     * The generated equals compares amounts with BigDecimal.equals, so 1.0 and 1.00 count as
     * different.
     */
    private BigDecimal value;
    private String state;
    private BigDecimal gmf;
    private BigDecimal paidValue;
    private BigDecimal valueToPay;

}
