// Stand-in for ClientService: the bank's clients service, answering from the clients it keeps in memory
// (those of the settings stubs.clients and those added with addClient).
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientService;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ClientServiceStub implements ClientService {

    private final Map<Long, Client> clients = new ConcurrentHashMap<>();

    public ClientServiceStub(Environment environment) {
        Binder.get(environment).bind("stubs.clients", Bindable.listOf(Client.class))
                .orElse(List.of())
                .forEach(this::addClient);
    }

    @Override
    public Mono<Client> getClientById(Long clientId) {
        return Mono.justOrEmpty(clientId).mapNotNull(clients::get).map(client -> client.toBuilder().build());
    }

    @Override
    public Mono<Client> getClientByDocument(String documentNumber) {
        return Flux.fromIterable(clients.values())
                .filter(client -> Objects.equals(client.getDocumentNumber(), documentNumber))
                .next()
                .map(client -> client.toBuilder().build());
    }

    public void addClient(Client client) {
        clients.put(client.getId(), client.toBuilder().build());
    }
}
