/*
 * Base Lombok holder for a special maintenance on an obligation, linking maintenance, client,
 * obligation and payment instruction ids with principal, remunerative and moratorium amounts;
 * @SuperBuilder lets subclasses extend its builder.
 */
package co.com.bancolombia.model.obligation.maintenance.specialmaintenance;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class SpecialMaintenance {
    private Long maintenanceId;
    private Long clientId;
    private Long obligationId;
    private Long paymentInstructionId;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeInterest;
    private BigDecimal moratoriumBalance;
}
