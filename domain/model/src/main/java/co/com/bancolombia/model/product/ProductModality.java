/*
 * Mutable Lombok data holder for a product modality, with generated accessors, a builder and
 * toBuilder for copying with changes, and equals and hashCode over every field.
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
public class ProductModality {
    private Long id;
    private String modality;
    /**
     * Embeds the whole Product, so equality here also depends on Product's own equals.
     */
    private Product product;
    private String acronym;
    private Integer sequence;
    private String holder;
    private String counterpart;
    private String thirdParty;
    private String refundByPrepayment;
    private State state;
}
