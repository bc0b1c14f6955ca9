/*
 * Identifies a payer by id, nit and name, with Lombok builder, accessors and both constructors.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Payer {

    private Long payerId;
    private String nitPayer;
    private String namePayer;
}
