/*
 * Port that loads a business relationship by its id, returning at most one.
 */
package co.com.bancolombia.model.businessrelations.gateways;

import co.com.bancolombia.model.businessrelations.BusinessRelations;

import reactor.core.publisher.Mono;

public interface BusinessRelationsRepository {

    Mono<BusinessRelations> getBusinessRelationshipsById(Long businessId);
}
