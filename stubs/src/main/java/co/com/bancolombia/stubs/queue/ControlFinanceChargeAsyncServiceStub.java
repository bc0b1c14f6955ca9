// Stand-in for ControlFinanceChargeAsyncService: the queue that sends the finance charge control date to disbursement.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.financecharge.gateways.ControlFinanceChargeAsyncService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ControlFinanceChargeAsyncServiceStub implements ControlFinanceChargeAsyncService {

    private final List<LocalDate> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> sendControlFinanceChargeToDisbursement(LocalDate date) {
        return Mono.fromRunnable(() -> sent.add(date));
    }

    public List<LocalDate> recorded() {
        return new ArrayList<>(sent);
    }
}
