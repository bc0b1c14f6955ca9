/*
 * Reactive Spring Data CRUD access to business relation rows, keyed by a Long id.
 */
package co.com.bancolombia.postgres.businessrelations;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface BusinessRelationsDataRepository extends ReactiveCrudRepository<BusinessRelationsData, Long> {
}
