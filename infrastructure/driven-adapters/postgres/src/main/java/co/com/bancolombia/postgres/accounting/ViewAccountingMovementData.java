/*
 * Maps rows of VIEW_ACCOUNTING_MOVEMENT, linking each accounting movement to its concept, event,
 * scenario, process and product by id and description. id is the key Spring Data uses for lookups.
 * Snake_case columns are named explicitly.
 */
package co.com.bancolombia.postgres.accounting;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Table("VIEW_ACCOUNTING_MOVEMENT")
public class ViewAccountingMovementData {
    @Id
    private Long id;
    @Column("concept_description")
    private String conceptDescription;
    @Column("concept_id")
    private Long conceptId;
    private String nature;
    @Column("event_description")
    private String eventDescription;
    @Column("event_id")
    private Long eventId;
    @Column("scenario_description")
    private String scenarioDescription;
    @Column("scenario_id")
    private Long scenarioId;
    @Column("process_description")
    private String processDescription;
    @Column("process_id")
    private Long processId;
    @Column("product_id")
    private Long productId;
}
