/*
 * Holds nit and beneficiary filters, a sort key and limit/offset paging; toBuilder copies a
 * command so single fields can change.
 */
package co.com.bancolombia.model.accountpayable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SearchAccountPayableCommand {
    private String nit;
    private String beneficiary;
    private String sort;
    private Long limit;
    private Long offset;
}
