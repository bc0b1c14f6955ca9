/*
 * Write port for finance charges: a single save returns the stored charge, and a batch save
 * streams the stored results.
 */
package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.financecharge.FinanceCharge;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface FinanceChargeRepository {
    Mono<FinanceCharge> saveFinanceCharge(FinanceCharge financeCharge);

    Flux<FinanceCharge> saveAll(List<FinanceCharge> finances);
}
