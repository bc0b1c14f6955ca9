/*
 * Reactive read contract returning accounting movements matched by product, event, process and
 * scenario identifiers.
 */
package co.com.bancolombia.model.accounting.gateways;

import co.com.bancolombia.model.accounting.ViewAccountingMovement;

import reactor.core.publisher.Flux;

public interface ViewAccountingMovementRepository {
	Flux<ViewAccountingMovement> getMovementByProductAndEventAndProcessAndScenario(Long productId, Long eventId, Long processId, Long scenario);
}
