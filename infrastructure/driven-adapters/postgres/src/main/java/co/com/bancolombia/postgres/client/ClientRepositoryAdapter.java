/*
 * Implements the domain client gateway by reading the client row by id and mapping it to a domain
 * client.
 */
package co.com.bancolombia.postgres.client;

import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ClientRepositoryAdapter implements ClientRepository {
    private final ClientDataRepository clientDataRepository;
    private final ClientMapper clientMapper;

    @Override
    public Mono<Client> getClientById(Long clientId) {
        // When no row matches, the result is an empty Mono and the mapper is never called.
        return clientDataRepository.findClientById(clientId).map(clientMapper::toEntity);
    }
}
