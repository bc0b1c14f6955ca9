/*
 * Groups a number with its account-payable rows and their draft total, and can be built with the
 * Lombok builder or its constructors.
 */
package co.com.bancolombia.model.accountpayable.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountPayableDetailResponseData {
    private String number;
    private List<AccountPayableResponseData> accountPayableList;
    private AccountPayableDraftTotal totalAccountPayable;
}
