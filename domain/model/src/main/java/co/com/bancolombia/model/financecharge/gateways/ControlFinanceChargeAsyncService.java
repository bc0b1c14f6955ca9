/*
 * Declares an asynchronous operation for a given date whose Mono completes without a value.
 */
package co.com.bancolombia.model.financecharge.gateways;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface ControlFinanceChargeAsyncService {

    Mono<Void> sendControlFinanceChargeToDisbursement(LocalDate date);
    
}
