/*
 * Carries an account payable's ids, amounts, state, maintenance type and timestamps; Lombok
 * supplies a builder plus getters and setters, so fields stay mutable after building.
 */
package co.com.bancolombia.model.accountpayable;

import co.com.bancolombia.model.accountpayable.enums.StateAccountPayable;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * No no-args constructor is generated, so code outside this package can create instances only
 * through the builder.
 */
@Builder
@Getter
@Setter
public class AccountPayable {

    private Long id;
    private Long clientId;
    private Long obligationId;
    private Long maintenanceId;
    private LocalDateTime createdAt;
    private BigDecimal value;
    private BigDecimal paidValue;
    private StateAccountPayable state;
    private MaintenanceType codeMaintenanceType;
    private String description;
    private LocalDateTime updatedAt;
    private Long bankAccount;
    private BigDecimal gmf;

}
