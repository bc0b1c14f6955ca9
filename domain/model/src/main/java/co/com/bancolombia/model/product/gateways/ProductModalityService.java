/*
 * Port that returns a ProductModality by sequence or by business relationship id.
 */
package co.com.bancolombia.model.product.gateways;

import co.com.bancolombia.model.product.ProductModality;

import reactor.core.publisher.Mono;

public interface ProductModalityService {

    Mono<ProductModality> getProductModalityBySequence(Integer sequence);

    Mono<ProductModality> getProductModalityByBusinessRelationsId(Long businessRelationshipId);
}
