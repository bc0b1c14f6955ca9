/*
 * Read contract for refund advance payment view rows, filtered by provider, payer and draft state
 * and paged, plus a Payer listing that takes no filter.
 */
package co.com.bancolombia.model.paymentinstruction.gateways;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewRefundAdvancePaymentInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.Payer;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewRefundAdvancePaymentInfo;

import reactor.core.publisher.Flux;

public interface ViewRefundAdvancePaymentInfoRepository {

    Flux<ViewRefundAdvancePaymentInfo> findAll(FilterViewRefundAdvancePaymentInfo filter);
    Flux<Payer> findListPayers();
}
