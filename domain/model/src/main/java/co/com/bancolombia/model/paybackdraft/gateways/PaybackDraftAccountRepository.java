/*
 * Gateway port that loads a payback draft account reactively by maintenance id.
 */
package co.com.bancolombia.model.paybackdraft.gateways;

import co.com.bancolombia.model.paybackdraft.PaybackDraftAccount;

import java.util.concurrent.atomic.AtomicReference;

import reactor.core.publisher.Mono;

public interface PaybackDraftAccountRepository {

    /**
     * AtomicReference is a mutable holder, so an implementation can set a maintenance number the
     * caller reads afterwards.
     */
    Mono<PaybackDraftAccount> getPaybackDraftByMaintenanceId(Long maintenanceId, AtomicReference<String> maintenanceNumber);

}
