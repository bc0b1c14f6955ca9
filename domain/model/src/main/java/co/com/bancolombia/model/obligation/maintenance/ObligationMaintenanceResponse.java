/*
 * Holds the result of one obligation maintenance as a mutable Lombok value with generated getters,
 * setters, equals, constructors and a builder whose toBuilder copies an instance.
 */
package co.com.bancolombia.model.obligation.maintenance;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder(toBuilder = true)
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ObligationMaintenanceResponse {

    private String maintenanceConsecutive;

    private LocalDate consultationDate;

    /**
     * The consultation date above carries no time, while this creation timestamp keeps the time of
     * day.
     */
    private LocalDateTime maintenanceCreatedAt;

    private String maintenanceType;

    /**
     * BigDecimal keeps the balance exact, with no binary floating-point rounding.
     */
    private BigDecimal totalPrincipalBalance;
    private ViewClientInvoiceObligation clientInvoice;
    private BeforeAndAfterObligation obligation;

}
