/*
 * Holds BigDecimal totals together with account, bank, customer and currency text fields for an
 * account-payable detail response; the class has no behaviour of its own beyond Lombok-generated
 * members.
 */
package co.com.bancolombia.model.accountpayable.response;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok supplies accessors, equality, a builder whose toBuilder copies an instance into altered
 * variants, and both empty and all-field constructors.
 */
@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class AccountPayableDetailTotalData {

	private BigDecimal totalValue;
	
	private BigDecimal totalGmf;
	
	private BigDecimal totalPaidValue;

	private String maintenanceConsecutive;
    
    private String accountNumber;
    
    private String accountStatus;
    
    private String accountType;
    
    private String bankName;
    
    private String customerIdentification;
    
    private String customerName;
    
    private String currency;
  
}
