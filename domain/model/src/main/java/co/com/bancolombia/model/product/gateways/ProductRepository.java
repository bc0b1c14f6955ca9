/*
 * Port that returns the product id for confirming.
 */
package co.com.bancolombia.model.product.gateways;

import reactor.core.publisher.Mono;

public interface ProductRepository {

    Mono<Long> getProductIdConfirming();
}
