/*
 * Serves reads of the obligation rate and payment view to the domain: each call goes to the
 * reactive Spring Data repository, and the mapper turns every emitted row into the domain model.
 */
package co.com.bancolombia.postgres.obligation.view.obligationratepaymentinfo;

import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRatePaymentInfoRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ViewObligationRatePaymentInfoAdapter implements ViewObligationRatePaymentInfoRepository {

    private final ViewObligationRatePaymentInfoDataRepository viewObligationRatePaymentInfoRepository;
    private final ViewObligationRatePaymentInfoMapper mapper;

    /**
     * The obligation id is looked up as the view's primary key; when no row matches, the Mono
     * completes empty and the mapper is never called.
     */
    public Mono<ViewObligationRatePaymentInfo> findByObligationId(Long obligationId) {
        return viewObligationRatePaymentInfoRepository.findById(obligationId)
                .map(mapper::toEntity);
    }

    public Flux<ViewObligationRatePaymentInfo> findAll() {
        return viewObligationRatePaymentInfoRepository.findAll()
                .map(mapper::toEntity);
    }
}
