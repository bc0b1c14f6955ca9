/*
 * Row of the tbl_payback_drafts table read and written through Spring Data R2DBC. Lombok generates
 * the accessors, an all-args constructor and the no-args constructor used by the mapper. Most
 * fields name their column explicitly.
 */
package co.com.bancolombia.postgres.paybackdraft;

import co.com.bancolombia.model.paybackdraft.PaybackDraft;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Model data class mapped to database for PaybackDraft
 */
@Table("tbl_payback_drafts")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PaybackDraftData {

    /**
     * A null id makes a Spring Data save insert a new row and take the generated key. A non-null
     * id makes it update the existing row.
     */
    @Id
    private Long id;
    @Column("created_at")
    private LocalDateTime createdAt;
    @Column("shared_discount_value")
    private BigDecimal sharedDiscountValue;
    @Column("rft_value")
    private BigDecimal rftValue;
    @Column("gmf_value")
    private BigDecimal gmfValue;
    @Column("payback_draft_value")
    private BigDecimal paybackDraftValue;
    private PaybackDraft.State state;
    @Column("client_id")
    private Long clientId;
    /**
     * The column name differs from the field name, so queries must use type_client_beneficiary.
     */
    @Column("type_client_beneficiary")
    private String typeClient;
    @Column("updated_at")
    private LocalDateTime updatedAt;
    @Column("payback_draft_type_id")
    private Long paybackDraftTypeId;
    @Column("payment_instruction_id")
    private Long paymentInstructionId;
    @Column("maintenance_id")
    private Long idMaintenance;
    @Column("bank_account")
    private Long idBankAccount;

}
