/*
 * Fieldless Lombok type: its builder yields instances that carry no data and compare equal.
 */
package co.com.bancolombia.model.client;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class ClientBlock {
}
