/*
 * Implements the domain gateway for payment details on top of the reactive Spring Data repository,
 * converting through the mapper in both directions. Saving maps the domain object to a row,
 * persists it and maps the stored row back. Lookups map each streamed row to an entity.
 */
package co.com.bancolombia.postgres.receivable.receivablepaymentdetail;

import co.com.bancolombia.model.receivable.receivablepaymentdetail.ReceivablesPaymentDetail;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.gateways.ReceivablePaymentDetailRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class ReceivablesPaymentDetailRepositoryAdapter implements ReceivablePaymentDetailRepository {

    /**
     * Both collaborators come in through the Lombok-generated constructor.
     */
    private final ReceivablesPaymentDetailDataRepository receivablesPaymentDetailDataRepository;
    private final ReceivablesPaymentDetailMapper mapper;

    @Override
    public Mono<ReceivablesPaymentDetail> saveReceivablePaymentDetail(ReceivablesPaymentDetail receivablesPaymentDetail) {
        // The result is built from what save emits, not from the argument, so values set by the
        // store appear in the returned entity.
        return receivablesPaymentDetailDataRepository.save(mapper.toData(receivablesPaymentDetail))
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ReceivablesPaymentDetail> findAllByPaymentApplicationId(Long paymentApplicationId) {
        // When no rows match, the Flux completes empty rather than with an error.
        return receivablesPaymentDetailDataRepository.findAllByPaymentApplicationId(paymentApplicationId)
                .map(mapper::toEntity);
    }
}
