/*
 * Each refund advance-payment view row that the repository returns for the filter is emitted with
 * two amounts passed through ScaleUtil.roundedDecimals. The repository's payer list is passed
 * through unchanged.
 */
package co.com.bancolombia.usecase.paymentinstruction.view.refundadvancepaymentinfo;

import co.com.bancolombia.model.paymentinstruction.gateways.ViewRefundAdvancePaymentInfoRepository;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewRefundAdvancePaymentInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.Payer;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewRefundAdvancePaymentInfo;
import co.com.bancolombia.usecase.common.ScaleUtil;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;

@RequiredArgsConstructor
public class FindRefundAdvancePaymentUseCase {
    private final ViewRefundAdvancePaymentInfoRepository refundAdvancePaymentInfoRepository;

    public Flux<ViewRefundAdvancePaymentInfo> findRefundAdvancePayment(FilterViewRefundAdvancePaymentInfo filter) {
        // The row is changed in place rather than copied, so whoever holds the repository's
        // instance also sees the processed amounts. Wrapping it in Flux.just gives exactly one
        // output row for each input row.
        return refundAdvancePaymentInfoRepository.findAll(filter).flatMap(viewRefundAdvancePaymentInfo ->  {
            viewRefundAdvancePaymentInfo.setInitialCapital(ScaleUtil.roundedDecimals(viewRefundAdvancePaymentInfo.getInitialCapital()));
            viewRefundAdvancePaymentInfo.setDiscountForAmortize(ScaleUtil.roundedDecimals(viewRefundAdvancePaymentInfo.getDiscountForAmortize()));
            return Flux.just(viewRefundAdvancePaymentInfo);
        });
    }

    public Flux<Payer> findAllPlayersOfPaybacks() {
        return refundAdvancePaymentInfoRepository.findListPayers();
    }
}
