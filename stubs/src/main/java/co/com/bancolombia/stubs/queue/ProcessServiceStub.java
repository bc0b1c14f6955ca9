// Stand-in for ProcessService: the queue that announces an automatic process (ProcessLog) to be run.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.model.process.gateway.ProcessService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ProcessServiceStub implements ProcessService {

    private final List<ProcessLog> sent = new ArrayList<>();

    // Answers the message id the queue gives: the position of the message in the order of sending
    @Override
    public Mono<String> sendProcess(ProcessLog processLog) {
        return Mono.fromCallable(() -> {
            synchronized (sent) {
                sent.add(processLog);
                return String.valueOf(sent.size());
            }
        });
    }

    public List<ProcessLog> recorded() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
