/*
 * Groups BigDecimal totals with a BankAccount and a currency code for an account-payable draft
 * response, built and read through Lombok.
 */
package co.com.bancolombia.model.accountpayable.response;

import co.com.bancolombia.model.paybackdraft.BankAccount;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class AccountPayableDraftTotal {

	private BigDecimal totalValue;
	
	private BigDecimal totalGmf;
	
	private BigDecimal totalValueToPay;
    
    /**
     * The generated equals, hashCode and toString include this nested object too.
     */
    private BankAccount bankAccount;

    
    private String currency;
}
