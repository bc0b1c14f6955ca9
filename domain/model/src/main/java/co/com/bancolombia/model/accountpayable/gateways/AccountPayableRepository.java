/*
 * Persistence port for accounts payable, returning Reactor Mono and Flux types so that callers
 * chain database work without blocking. It has methods to save and update, to sum and count, and
 * paged and filtered lookups by beneficiary, maintenance id, record ids, state and update date.
 */
package co.com.bancolombia.model.accountpayable.gateways;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.request.AccountPayableUpdateRequest;
import co.com.bancolombia.model.accountpayable.response.AccountPayableDraftTotal;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseValues;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface AccountPayableRepository {
    Mono<AccountPayable> saveAccountPayable(AccountPayable accountPayable);

    Mono<BigDecimal> getSumAccountPayable(Long obligationId);

    /**
     * Pages by limit and offset, while the maintenance lookup below pages by page and size.
     */
    Flux<AccountPayableResponseData> getAccountPayableByBeneficiary(String beneficiary, Long limit, Long offSet);

    Flux<AccountPayableResponseData> getMaintenanceAccountPayableByMaintenanceId(Long maintenanceId, Long page, Long size);

    Mono<Long> getCountAccountPayableByBeneficiary(String beneficiary);

    Mono<Long> getCountAccountPayableByMaintenanceId(Long maintenanceId);

    Mono<Void> updateAccountPayable(AccountPayableUpdateRequest accountPayableUpdateRequest);

    /**
     * Takes all ids in a single String, not in a List as findAllById does.
     */
    Flux<AccountPayableResponseValues> findAllAccountPayableValuesByIds(String accountPayableIds);

    /**
     * The AtomicReference is a mutable holder that the caller and the implementation share, so the
     * maintenance number can be read or set inside the reactive chain.
     */
    Mono<AccountPayableDraftTotal> findAccountPayableByMaintenanceId(Long maintenanceId, AtomicReference<String> maintenanceNumber);

    Flux<AccountPayable> findAccountPayableByMaintenanceId(Long idMaintenance);

    Flux<AccountPayable> findAllById(List<Long> accountPayableIds);

    Flux<AccountPayable> findAllByState(List<String> statuses, List<String> documentNumbers);

    Flux<AccountPayable> findAllByUpdatedAt(LocalDate date, List<String> documentNumbers);

}
