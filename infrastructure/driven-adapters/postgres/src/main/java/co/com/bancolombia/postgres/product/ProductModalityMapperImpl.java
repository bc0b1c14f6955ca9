/*
 * Spring component implementing ProductModalityMapper that builds ProductModalityV2 through its
 * builder, copying each column field one to one and converting only the state text to the State
 * enum.
 */
package co.com.bancolombia.postgres.product;

import co.com.bancolombia.model.common.State;
import co.com.bancolombia.model.product.ProductModalityV2;

import org.springframework.stereotype.Component;

@Component
public class ProductModalityMapperImpl implements ProductModalityMapper {

    @Override
    public ProductModalityV2 toEntity(ProductModalityData productModalityData) {
        // A null row maps to null rather than to an empty entity.
        if ( productModalityData == null ) {
            return null;
        }

        ProductModalityV2.ProductModalityV2Builder productModalityV2 = ProductModalityV2.builder();

        productModalityV2.id( productModalityData.getId() );
        productModalityV2.acronym( productModalityData.getAcronym() );
        productModalityV2.holder( productModalityData.getHolder() );
        productModalityV2.modality( productModalityData.getModality() );
        productModalityV2.refundByPrepayment( productModalityData.getRefundByPrepayment() );
        productModalityV2.sequence( productModalityData.getSequence() );
        // A null state leaves the builder's state unset; otherwise Enum.valueOf needs the exact,
        // case-sensitive constant name, so an unknown or lower-case value throws
        // IllegalArgumentException and the reactive map fails with it.
        if ( productModalityData.getState() != null ) {
            productModalityV2.state( Enum.valueOf( State.class, productModalityData.getState() ) );
        }
        productModalityV2.thirdParty( productModalityData.getThirdParty() );
        productModalityV2.productId( productModalityData.getProductId() );

        return productModalityV2.build();
    }
}
