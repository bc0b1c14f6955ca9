/*
 * Reactive Spring Data repository for payment detail rows with Long ids, plus one derived query
 * that streams every row for a payment application id.
 */
package co.com.bancolombia.postgres.receivable.receivablepaymentdetail;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ReceivablesPaymentDetailDataRepository extends ReactiveCrudRepository<ReceivablesPaymentDetailData,
        Long> {
    Flux<ReceivablesPaymentDetailData> findAllByPaymentApplicationId(Long paymentApplicationId);
}
