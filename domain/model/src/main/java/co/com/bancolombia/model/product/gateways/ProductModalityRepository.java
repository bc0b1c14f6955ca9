/*
 * Port that loads the product modality, as ProductModalityV2, for a business relationship id.
 */
package co.com.bancolombia.model.product.gateways;

import co.com.bancolombia.model.product.ProductModalityV2;

import reactor.core.publisher.Mono;

public interface ProductModalityRepository {

    Mono<ProductModalityV2> getProductModalityByBusinessRelationsId(Long businessRelationshipId);
}
