/*
 * Port that lists pending payments for all payers as a stream.
 */
package co.com.bancolombia.model.payment.gateways;

import co.com.bancolombia.model.payment.PaymentBase;

import reactor.core.publisher.Flux;

public interface PaymentRestService {

    Flux<PaymentBase> findAllPaymentPendingAllPayers();
}
