/*
 * Row of tbl_products_modalities as read by ProductModalityDataRepository and turned into
 * ProductModalityV2 by ProductModalityMapperImpl.
 */
package co.com.bancolombia.postgres.product;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_products_modalities")
public class ProductModalityData {

    @Id
    private Long id;
    private String acronym;
    private String holder;
    private String modality;
    @Column("refund_by_prepayment")
    private String refundByPrepayment;
    private Integer sequence;
    /**
     * Kept as raw text; ProductModalityMapperImpl turns it into a State constant by exact name, so
     * a value with no matching constant fails the mapping.
     */
    private String state;
    @Column("third_party")
    private String thirdParty;
    @Column("product_id")
    private Long productId;

}
