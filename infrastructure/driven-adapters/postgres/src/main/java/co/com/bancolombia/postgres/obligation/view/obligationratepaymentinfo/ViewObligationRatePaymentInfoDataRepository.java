/*
 * Gives reactive find, save and delete for the view rows, keyed by the Long id.
 */
package co.com.bancolombia.postgres.obligation.view.obligationratepaymentinfo;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface ViewObligationRatePaymentInfoDataRepository extends ReactiveCrudRepository<ViewObligationRatePaymentInfoData, Long> {

}
