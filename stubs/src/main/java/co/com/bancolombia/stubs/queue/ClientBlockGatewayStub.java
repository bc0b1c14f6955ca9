// Stand-in for ClientBlockGateway: the clients system call that blocks (block = true) or unblocks a client by MDM.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.client.ClientBlock;
import co.com.bancolombia.model.client.gateways.ClientBlockGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ClientBlockGatewayStub implements ClientBlockGateway {

    private final List<Request> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<ClientBlock> blockClientAutomatic(String codeCausal, String mdm, Boolean block) {
        return Mono.fromCallable(() -> {
            sent.add(new Request(codeCausal, mdm, block));
            return ClientBlock.builder().build();
        });
    }

    public List<Request> recorded() {
        return new ArrayList<>(sent);
    }

    public record Request(String codeCausal, String mdm, Boolean block) {
    }
}
