// Stand-in for AccountPayableService: the queue that sends accounts payable to the payments system.
package co.com.bancolombia.stubs.queue;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.gateways.AccountPayableService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AccountPayableServiceStub implements AccountPayableService {

    private final List<AccountPayable> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> createAccountPayable(AccountPayable accountPayable) {
        return Mono.fromRunnable(() -> sent.add(accountPayable));
    }

    public List<AccountPayable> recorded() {
        return new ArrayList<>(sent);
    }
}
