/*
 * Reactive repository for product rows, adding one query that looks up the id of the product named
 * Confirming.
 */
package co.com.bancolombia.postgres.product;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface ProductDataRepository extends ReactiveCrudRepository<ProductData, Long> {

    @Query("SELECT id FROM schsaf.tbl_products p WHERE p.name = 'Confirming'")
    Mono<Long> getProductIdConfirming();

}
