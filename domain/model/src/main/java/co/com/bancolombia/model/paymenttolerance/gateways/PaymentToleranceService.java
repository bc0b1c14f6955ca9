/*
 * Gateway that returns tolerances as a reactive Flux, one entry at a time.
 */
package co.com.bancolombia.model.paymenttolerance.gateways;

import co.com.bancolombia.model.paymenttolerance.PaymentTolerance;

import reactor.core.publisher.Flux;

public interface PaymentToleranceService {

  Flux<PaymentTolerance> getTolerances();

}
