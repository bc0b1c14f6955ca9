/*
 * Port that reads a single client from storage by id.
 */
package co.com.bancolombia.model.client.gateways;

import co.com.bancolombia.model.client.Client;

import reactor.core.publisher.Mono;

public interface ClientRepository {

    Mono<Client> getClientById(Long clientId);
}
