/*
 * Mutable bank account value built with Lombok; toBuilder copies an existing account so a changed
 * variant can be made without altering it.
 */
package co.com.bancolombia.model.paybackdraft;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class BankAccount {
    private String number;
    private String type;
    private String bankName;
    private String status;
    private String customerID;
    private String customerName;
}
