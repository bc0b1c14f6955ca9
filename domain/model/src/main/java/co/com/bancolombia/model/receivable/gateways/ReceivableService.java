package co.com.bancolombia.model.receivable.gateways;

import co.com.bancolombia.model.receivable.Receivable;

import reactor.core.publisher.Mono;

/**
 * Interface for managing receivables, providing operations such as creating new receivables.
 */
public interface ReceivableService {

    /**
     * Creates a new receivable in the system.
     *
     * @param receivable The {@link Receivable} object to be created.
     * @return A {@link Mono<Void>} indicating the completion of the operation.
     */
    Mono<Void> createReceivable(Receivable receivable);
}
