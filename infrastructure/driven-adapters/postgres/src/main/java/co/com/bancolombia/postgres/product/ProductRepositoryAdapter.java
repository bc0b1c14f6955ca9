/*
 * Implements the domain product gateway by delegating straight to the reactive repository, with no
 * mapping.
 */
package co.com.bancolombia.postgres.product;

import co.com.bancolombia.model.product.gateways.ProductRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class ProductRepositoryAdapter implements ProductRepository {
    private final ProductDataRepository productDataRepository;

    /**
     * Emits empty when no product has that name.
     */
    @Override
    public Mono<Long> getProductIdConfirming() {
        return productDataRepository.getProductIdConfirming();
    }
}
