// Stand-in for ReceivableService: the queue that sends receivables to the payments system.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ReceivableServiceStub implements ReceivableService {

    private final List<Receivable> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> createReceivable(Receivable receivable) {
        return Mono.fromRunnable(() -> sent.add(receivable));
    }

    public List<Receivable> recorded() {
        return new ArrayList<>(sent);
    }
}
