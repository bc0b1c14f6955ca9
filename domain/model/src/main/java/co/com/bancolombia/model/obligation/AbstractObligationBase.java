/*
 * Abstract Lombok base carrying only an id; @SuperBuilder lets subclass builders set it with their
 * own fields.
 */
package co.com.bancolombia.model.obligation;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractObligationBase {
    private Long id;
}
