/*
 * Row mapping for the account payable table used by Spring Data relational. Each field is bound to
 * the named column, and id is the primary key. Lombok supplies accessors, a builder and both
 * constructors.
 */
package co.com.bancolombia.postgres.accountpayable;

import co.com.bancolombia.model.accountpayable.enums.StateAccountPayable;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_account_payable")
public class AccountPayableData {

    @Id
    private Long id;
    @Column("client_id")
    private Long clientId;
    @Column("obligation_id")
    private Long obligationId;
    @Column("maintenance_id")
    private Long maintenanceId;
    @Column("created_at")
    private LocalDateTime createdAt;
    @Column("value")
    private BigDecimal value;
    @Column("paid_value")
    private BigDecimal paidValue;
    /**
     * State and maintenance type are enums, which Spring Data stores by name unless a converter is
     * registered.
     */
    @Column("state")
    private StateAccountPayable state;
    @Column("code_maintenance_type")
    private MaintenanceType codeMaintenanceType;
    @Column("description")
    private String description;
    @Column("updated_at")
    private LocalDateTime updatedAt;
    /**
     * Holds the bank account id column as a plain number, not an account object.
     */
    @Column("bank_account_id")
    private Long bankAccount;
    @Column("gmf")
    private BigDecimal gmf;

}
