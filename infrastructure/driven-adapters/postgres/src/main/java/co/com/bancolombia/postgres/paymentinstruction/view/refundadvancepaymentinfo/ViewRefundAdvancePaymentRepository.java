/*
 * Declares the reactive R2DBC repository for view rows keyed by Long, and adds one native query
 * that lists the distinct payers found in business relationships.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ViewRefundAdvancePaymentRepository extends ReactiveCrudRepository<ViewRefundAdvancePaymentInfoData, Long> {

    /**
     * Grouping by client id, document number and name gives one row per client that is a payer in
     * any relationship; only the payer columns are selected, so the other fields of each row stay
     * unset.
     */
    @Query("select tc.id payer_id, tc.document_number nit_payer, tc.full_name name_payer from schsaf.tbl_business_relationships tbr inner join schsaf.tbl_client tc on tbr.payer_id = tc.id group by tc.id,tc.document_number,tc.full_name ")
    Flux<ViewRefundAdvancePaymentInfoData> findAllGroupByClientId();

}
