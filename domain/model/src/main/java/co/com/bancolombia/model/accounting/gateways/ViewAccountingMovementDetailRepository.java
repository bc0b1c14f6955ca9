/*
 * Reactive read contract returning accounting movement detail rows for a nature on one calendar
 * date.
 */
package co.com.bancolombia.model.accounting.gateways;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetail;

import java.time.LocalDate;

import reactor.core.publisher.Flux;

public interface ViewAccountingMovementDetailRepository {
	Flux<ViewAccountingMovementDetail> getAccountingMovementDetail(String nature, LocalDate date);
}
