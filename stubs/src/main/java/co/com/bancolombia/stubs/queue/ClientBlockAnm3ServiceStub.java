// Stand-in for ClientBlockAnm3Service: the queue that asks the clients system to block or unblock clients (ANM3).
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.client.gateways.ClientBlockAnm3Service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ClientBlockAnm3ServiceStub implements ClientBlockAnm3Service {

    private final List<Message> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> sendClientAutomaticBlock(List<Long> clientIds, String code, String uuid, Long processId) {
        return Mono.fromRunnable(() -> sent.add(new Message("block", new ArrayList<>(clientIds), code, uuid,
                processId)));
    }

    @Override
    public Mono<Void> sendClientUnblock(Long clientId, String code, String uuid) {
        return Mono.fromRunnable(() -> sent.add(new Message("unblock", List.of(clientId), code, uuid, null)));
    }

    public List<Message> recorded() {
        return new ArrayList<>(sent);
    }

    public record Message(String kind, List<Long> clientIds, String code, String uuid, Long processId) {
    }
}
