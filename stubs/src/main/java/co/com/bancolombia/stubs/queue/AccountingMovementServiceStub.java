// Stand-in for AccountingMovementService: the queue that carries accounting movements to the accounting system.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AccountingMovementServiceStub implements AccountingMovementService {

    private final List<AccountingMovement> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> generateAccountingMovement(AccountingMovement accountingMovement) {
        return Mono.fromRunnable(() -> sent.add(accountingMovement));
    }

    public List<AccountingMovement> recorded() {
        return new ArrayList<>(sent);
    }
}
