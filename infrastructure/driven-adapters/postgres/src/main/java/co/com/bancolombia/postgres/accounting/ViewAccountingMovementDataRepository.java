/*
 * Gives reactive CRUD access to ViewAccountingMovementData by its Long id, with no custom queries.
 */
package co.com.bancolombia.postgres.accounting;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface ViewAccountingMovementDataRepository extends ReactiveCrudRepository<ViewAccountingMovementData, Long> {
    
}
