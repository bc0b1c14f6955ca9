/*
 * Row shape for the detailed accounting movement view, one object per row, carrying product,
 * process, event, account and amount data, with Lombok generating accessors and constructors.
 */
package co.com.bancolombia.postgres.accounting;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("view_accounting_movement_detail_info")
@NoArgsConstructor
@AllArgsConstructor
public class ViewAccountingMovementDetailInfoData {
    private Long id;
    private Long movementId;
    private Long productId;
    private String product;
    private String process;
    private String event;
    private String scenery;
    private String accountNumber;
    private String accountNature;
    private String concept;
    private BigDecimal value;
    /**
     * Full timestamp, unlike the date-only field of the grouped row type.
     */
    private LocalDateTime createdAt;
    private String nit;
    private Long obligationId;
}
