/*
 * Holds the client fields used here: id, document number and the self-retainer other-income
 * setting.
 */
package co.com.bancolombia.model.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Client {
    private Long id;
    private String documentNumber;
    private String selfRetainerOtherIncome;
}
