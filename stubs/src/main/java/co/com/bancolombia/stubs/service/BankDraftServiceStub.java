// Stand-in for BankDraftService: the disbursement system's service that receives the bank draft of a disbursement.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.bankdraft.BankDraft;
import co.com.bancolombia.model.bankdraft.gateways.BankDraftService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class BankDraftServiceStub implements BankDraftService {

    private final List<BankDraft> sent = new CopyOnWriteArrayList<>();

    @Override
    public Mono<Void> createBankDraft(BankDraft bankDraft) {
        return Mono.fromRunnable(() -> sent.add(bankDraft.toBuilder().build()));
    }

    public List<BankDraft> recorded() {
        return new ArrayList<>(sent);
    }
}
