/*
 * Implements the domain ProductModalityRepository port by running the business-relationship query
 * on ProductModalityDataRepository and mapping each emitted row to ProductModalityV2 with the
 * injected mapper.
 */
package co.com.bancolombia.postgres.product;

import co.com.bancolombia.model.product.ProductModalityV2;
import co.com.bancolombia.model.product.gateways.ProductModalityRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class ProductModalityRepositoryAdapter implements ProductModalityRepository {
    private final ProductModalityDataRepository productModalityDataRepository;
    private final ProductModalityMapper productModalityMapper;

    @Override
    public Mono<ProductModalityV2> getProductModalityByBusinessRelationsId(Long businessRelationshipId) {
        // An empty result stays an empty Mono, and a mapping error surfaces as an error signal.
        return productModalityDataRepository.findByBusinessRelationshipId(businessRelationshipId)
                .map(productModalityMapper::toEntity);
    }
}
