/*
 * Mutable value class describing one accounting movement, with the id and description of its
 * concept, event, scenario and process side by side, plus its product id.
 */
package co.com.bancolombia.model.accounting;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Builder(toBuilder = true)
public class ViewAccountingMovement {
    private Long id;
    private String conceptDescription;
    private Long conceptId;
    private String nature;
    private String eventDescription;
    private Long eventId;
    private String scenarioDescription;
    private Long scenarioId;
    private String processDescription;
    private Long processId;
    private Long productId;
}
