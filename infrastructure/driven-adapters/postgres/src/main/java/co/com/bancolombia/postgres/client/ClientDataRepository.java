/*
 * Reactive CRUD repository over client rows keyed by a Long id, plus one native query that reads a
 * client by id from the schsaf schema.
 */
package co.com.bancolombia.postgres.client;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface ClientDataRepository extends ReactiveCrudRepository<ClientData, Long> {

    @Query("SELECT tc.* FROM schsaf.tbl_client tc WHERE tc.id = :clientId")
    Mono<ClientData> findClientById(@Param("clientId") Long clientId);
}
