/*
 * Pairs an amount with an account-payable id and a client id. Lombok generates the accessors, both
 * constructors, a builder and toString.
 */
package co.com.bancolombia.model.accountpayable.response;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class AccountPayableResponseValues {

    private BigDecimal value;

    private Long idAccountPayable;

    private Long clientId;

}
