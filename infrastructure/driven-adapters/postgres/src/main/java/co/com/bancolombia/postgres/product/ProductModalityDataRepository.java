/*
 * Reactive repository that resolves the product modality linked to a business relationship.
 */
package co.com.bancolombia.postgres.product;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface ProductModalityDataRepository extends ReactiveCrudRepository<ProductModalityData, Long> {

    /**
     * Joins through tbl_business_relationships.productmodality_id and selects only modality
     * columns; an unknown relationship id gives an empty Mono.
     */
    @Query("SELECT tpm.* FROM schsaf.tbl_products_modalities tpm " +
            "INNER JOIN schsaf.tbl_business_relationships tbr ON tpm.id = tbr.productmodality_id " +
            "WHERE tbr.id = :businessRelationshipId")
    Mono<ProductModalityData> findByBusinessRelationshipId(@Param("businessRelationshipId") Long businessRelationshipId);

}
