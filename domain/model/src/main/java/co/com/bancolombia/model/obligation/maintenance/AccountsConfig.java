/*
 * Holds Long ids for a Cxc event and its two concepts, a Cxp event and its two concepts, and a
 * confirming product id.
 */
package co.com.bancolombia.model.obligation.maintenance;

import lombok.Data;

@Data
public class AccountsConfig {

    private Long typeCxcEvent;
    private Long typeCxcConceptOne;
    private Long typeCxcConceptTwo;
    private Long typeCxpEvent;
    private Long typeCxpConceptOne;
    private Long typeCxpConceptTwo;
    private Long productIdConfirming;

}
