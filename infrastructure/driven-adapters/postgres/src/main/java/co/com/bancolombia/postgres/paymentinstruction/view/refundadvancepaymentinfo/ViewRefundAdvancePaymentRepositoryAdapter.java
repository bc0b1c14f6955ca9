/*
 * Implements the domain gateway for refund advance payment view data on top of R2DBC. findAll
 * builds a dynamic query: optional criteria come from the caller's filter, and three fixed
 * criteria are always added. The combined criteria run through R2dbcEntityTemplate, and each row
 * passes through the mapper. findListPayers instead runs the grouped native query in the Spring
 * Data repository and reduces each row to a Payer.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.paymentinstruction.gateways.ViewRefundAdvancePaymentInfoRepository;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewRefundAdvancePaymentInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.Payer;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewRefundAdvancePaymentInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
@RequiredArgsConstructor
public class ViewRefundAdvancePaymentRepositoryAdapter implements ViewRefundAdvancePaymentInfoRepository {

    /**
     * The mapper is used by both read methods to turn rows into domain objects.
     */
    private final ViewRefundAdvancePaymentInfoMapper refundAdvancePaymentInfoMapper;
    private final R2dbcEntityTemplate template;
    private final ViewRefundAdvancePaymentRepository refundAdvancePaymentRepository;

    /**
     * These are property names of ViewRefundAdvancePaymentInfoData, not raw column names; the
     * template maps them to columns through the entity's mapping.
     */
    private static final String NIT_PAYER = "nitPayer";
    private static final String NIT_PROVIDER = "nitProvider";
    private static final String OBLIGATION_STATE = "state";
    private static final String PAYBACK_DRAFT_STATE = "paybackDraftState";
    private static final String PAYMENT_STATE = "paymentState";
    private static final String DISCOUNT_FOR_AMORTIZE = "discountForAmortize";

    /**
     * The filter must not be null: getCriteriaList calls its getters directly, so a null filter
     * throws NullPointerException before any query runs.
     */
    @Override
    public Flux<ViewRefundAdvancePaymentInfo> findAll(FilterViewRefundAdvancePaymentInfo filterViewRefundAdvancePaymentInfo) {
        return template.select(ViewRefundAdvancePaymentInfoData.class)
                .matching(Query.query(Criteria.from(getCriteriaList(filterViewRefundAdvancePaymentInfo))))
                .all()
                .map(refundAdvancePaymentInfoMapper::toEntity);
    }

    /**
     * Criteria.from joins the returned list with AND. A filter with only nitPayer set gives four
     * criteria, the nitPayer IN plus the three fixed ones; with an empty filter, only the three
     * fixed criteria apply.
     */
    private List<Criteria> getCriteriaList(FilterViewRefundAdvancePaymentInfo filter) {
        List<Criteria> criteriaList = new ArrayList<>();
        // Each optional criterion is added only when its filter value is non-null, so a null field
        // widens the result instead of matching null columns.
        if (filter.getNitPayer() != null) criteriaList.add(Criteria.where(NIT_PAYER).in(filter.getNitPayer()));
        if (filter.getNitProvider() != null) criteriaList.add(Criteria.where(NIT_PROVIDER).in(filter.getNitProvider()));
        if (filter.getPaybackDraftState() != null) criteriaList.add(Criteria.where(PAYBACK_DRAFT_STATE).is(filter.getPaybackDraftState()));
        // Always limited to applied payments with a discount left to amortize on canceled obligations
        criteriaList.add(Criteria.where(PAYMENT_STATE).is(ViewRefundAdvancePaymentInfo.State.APPLIED));
        // Strictly greater than zero, so rows with a zero discount are excluded.
        criteriaList.add(Criteria.where(DISCOUNT_FOR_AMORTIZE).greaterThan(BigDecimal.ZERO));
        criteriaList.add(Criteria.where(OBLIGATION_STATE).is(ObligationStatus.CANCELED));
        return criteriaList;
    }

    /**
     * Each grouped row is mapped to a domain object and then cut down to payer id, NIT and name,
     * giving one Payer per distinct client.
     */
    @Override
    public Flux<Payer> findListPayers() {
        return refundAdvancePaymentRepository.findAllGroupByClientId()
                .map(refundAdvancePaymentInfoMapper::toEntity)
                .flatMap(payer -> Flux.just(Payer.builder().payerId(payer.getPayerId()).nitPayer(payer.getNitPayer()).namePayer(payer.getNamePayer()).build()));
    }

}
