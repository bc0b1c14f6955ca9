/*
 * Maps one row of the view_payback_draft_info view to an object. It adds the rtf and gmf amounts,
 * state, draft type id and maintenance id to the fields it inherits. Lombok generates the
 * accessors, the constructors and a super builder that also sets the parent's fields.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftinfo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("view_payback_draft_info")
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class ViewPaybackDraftInfoData extends ViewPaybackDraftInfoBaseData {
    @Column("rtf_value")
    private BigDecimal rtfValue;
    @Column("state")
    private String state;
    @Column("payback_draft_type_id")
    private Long paybackDraftTypeId;
    @Column("maintenance_id")
    private Long maintenanceId;
    @Column("gmf_value")
    private BigDecimal gmfValue;
}
