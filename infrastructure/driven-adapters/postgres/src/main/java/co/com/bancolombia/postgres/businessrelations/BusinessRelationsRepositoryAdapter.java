/*
 * Implements the domain repository gateway for business relations by loading a row through the
 * reactive Spring Data repository and converting it with the mapper.
 */
package co.com.bancolombia.postgres.businessrelations;

import co.com.bancolombia.model.businessrelations.BusinessRelations;
import co.com.bancolombia.model.businessrelations.gateways.BusinessRelationsRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class BusinessRelationsRepositoryAdapter implements BusinessRelationsRepository {
    private final BusinessRelationsDataRepository businessRelationsDataRepository;
    private final BusinessRelationsMapper businessRelationsMapper;

    @Override
    public Mono<BusinessRelations> getBusinessRelationshipsById(Long businessId) {
        // An id with no matching row yields an empty Mono, so the mapper runs only when a row is
        // found.
        return businessRelationsDataRepository.findById(businessId).map(businessRelationsMapper::toEntity);
    }
}
