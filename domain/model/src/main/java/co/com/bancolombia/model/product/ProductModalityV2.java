/*
 * Carries the same modality data as ProductModality but without counterpart, and refers to its
 * product by id instead of embedding it.
 */
package co.com.bancolombia.model.product;

import co.com.bancolombia.model.common.State;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ProductModalityV2 {
    private Long id;
    private String acronym;
    private String holder;
    private String modality;
    private String refundByPrepayment;
    private Integer sequence;
    private State state;
    private String thirdParty;
    /**
     * Only the product's id is kept, so equality compares ids, not Product objects.
     */
    private Long productId;
}
