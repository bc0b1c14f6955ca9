/*
 * Holds one accounting movement: product, event, process and scenario identifiers, its creation
 * date and its list of concepts. toBuilder copies share the same concepts list.
 */
package co.com.bancolombia.model.accounting;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountingMovement {
    private Long product;
    private Long event;
    private Long process;
    private Long scenario;
    private LocalDate createdAt;
    private List<AccountingConcept> concepts;
}
