/*
 * Reads and updates accounts payable, with each method delegating to AccountPayableRepository, the
 * class's only state. Most methods pass the repository stream through or gather it into one list.
 * The update method fans a batch of requests out to the repository. The paged maintenance lookup
 * joins one page of records with a second query's result.
 */
package co.com.bancolombia.usecase.obligation.accountpayable;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.SearchAccountPayableCommand;
import co.com.bancolombia.model.accountpayable.gateways.AccountPayableRepository;
import co.com.bancolombia.model.accountpayable.request.AccountPayableUpdateRequest;
import co.com.bancolombia.model.accountpayable.response.AccountPayableDetailResponseData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseValues;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class GetAccountPayableUseCase {

    private final AccountPayableRepository accountPayableRepository;

    /**
     * Limit and offset are taken from the command and passed through unchanged for paging by
     * beneficiary.
     */
    public Flux<AccountPayableResponseData> findAccountPayableByBeneficiary(SearchAccountPayableCommand searchAccountPayableCommand) {

        return accountPayableRepository.getAccountPayableByBeneficiary(
                searchAccountPayableCommand.getBeneficiary(),
                searchAccountPayableCommand.getLimit(),
                searchAccountPayableCommand.getOffset()
        );

    }

    public Mono<Long> searchAccountPayableCount(String beneficiary) {
        return accountPayableRepository.getCountAccountPayableByBeneficiary(beneficiary);
    }

    /**
     * Runs every update concurrently, so completion order is not kept; the Mono completes once all
     * have finished, at once for an empty list, and fails on the first error.
     */
    public Mono<Void> update(List<AccountPayableUpdateRequest> accountPayableUpdateRequest) {
        return Flux.fromIterable(accountPayableUpdateRequest)
                .flatMap(accountPayableRepository::updateAccountPayable)
                .then();
    }

    public Flux<AccountPayableResponseValues> findAccountPayableValueById(String idAccountPayable) {
        return accountPayableRepository.findAllAccountPayableValuesByIds(idAccountPayable);
    }

    /**
     * Pairs one page of maintenance records with the result of findAccountPayableByMaintenanceId;
     * if that query emits nothing, no response is emitted.
     */
    public Mono<AccountPayableDetailResponseData> findAccountPayableById(Long maintenanceId, AtomicReference<String> maintenanceNumber, Long page, Long size) {
        // incoming page is 1-based; the repository expects a 0-based page
        page = page <= 0L ? 0L : page - 1L;
        // After the shift, page 3 becomes 2, while 1, 0 and negative values all become 0. The
        // reference is handed to the second query and read only in map, after both sources have
        // emitted.
        return accountPayableRepository.getMaintenanceAccountPayableByMaintenanceId(maintenanceId, page, size)
                .collectList()
                .zipWith(accountPayableRepository.findAccountPayableByMaintenanceId(maintenanceId, maintenanceNumber))
                .map(tuple2 -> AccountPayableDetailResponseData.builder().number(maintenanceNumber.get())
                        .accountPayableList(tuple2.getT1())
                        .totalAccountPayable(tuple2.getT2())
                        .build());
    }

    public Mono<Long> getCountAccountPayableByMaintenanceId(Long maintenanceId) {
        return accountPayableRepository.getCountAccountPayableByMaintenanceId(maintenanceId);
    }

    /**
     * collectList gives an empty list, not an empty Mono, when nothing matches; the same holds for
     * the three list methods below.
     */
    public Mono<List<AccountPayable>> findAccountPayableByMaintenanceId(Long maintenanceId) {
        return accountPayableRepository.findAccountPayableByMaintenanceId(maintenanceId)
                .collectList();
    }

    /**
     * Overloads the paged lookup above but fetches accounts for a list of ids instead.
     */
    public Mono<List<AccountPayable>> findAccountPayableById(List<Long> idAccount) {
        return accountPayableRepository.findAllById(idAccount)
                .collectList();
    }

    public Mono<List<AccountPayable>> findAllByState(List<String> state, List<String> documentNumbers) {
        return accountPayableRepository.findAllByState(state, documentNumbers)
                .collectList();
    }

    public Mono<List<AccountPayable>> findAllByUpdatedAt(LocalDate processDate, List<String> documentNumbers) {
        return accountPayableRepository.findAllByUpdatedAt(processDate, documentNumbers)
                .collectList();
    }
}
