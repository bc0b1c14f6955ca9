// Stand-in for DailyFinanceChargesAsyncService: the queue that asks for daily finance charges and their reports.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.generatereport.dailyfinancecharges.gateways.DailyFinanceChargesAsyncService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class DailyFinanceChargesAsyncServiceStub implements DailyFinanceChargesAsyncService {

    private final List<Message> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> sendCreateDailyFinanceCharges(LocalDate startDate, LocalDate endDate, Integer type,
                                                    String description) {
        return Mono.fromRunnable(() -> sent.add(
                new Message("sendCreateDailyFinanceCharges", startDate, endDate, type, description)));
    }

    @Override
    public Mono<Void> sendCreateFinanceCharges(LocalDate startDate, String description) {
        return Mono.fromRunnable(() -> sent.add(
                new Message("sendCreateFinanceCharges", startDate, null, null, description)));
    }

    public List<Message> recorded() {
        return new ArrayList<>(sent);
    }

    public record Message(String kind, LocalDate startDate, LocalDate endDate, Integer type, String description) {
    }
}
