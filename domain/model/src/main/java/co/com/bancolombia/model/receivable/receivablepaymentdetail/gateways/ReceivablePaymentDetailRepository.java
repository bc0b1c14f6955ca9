/*
 * Reactive port that saves single payment detail records and streams back every detail carrying a
 * given payment application id.
 */
package co.com.bancolombia.model.receivable.receivablepaymentdetail.gateways;

import co.com.bancolombia.model.receivable.receivablepaymentdetail.ReceivablesPaymentDetail;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ReceivablePaymentDetailRepository {

    Mono<ReceivablesPaymentDetail> saveReceivablePaymentDetail(ReceivablesPaymentDetail receivablesPaymentDetail);
    /**
     * Yields a Flux because one payment application id can match many details.
     */
    Flux<ReceivablesPaymentDetail> findAllByPaymentApplicationId(Long paymentAplicationId);

}
