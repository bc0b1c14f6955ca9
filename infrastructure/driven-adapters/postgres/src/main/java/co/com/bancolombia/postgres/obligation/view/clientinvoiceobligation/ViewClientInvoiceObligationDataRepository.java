/*
 * Gives Spring a reactive CRUD repository over the view row type, keyed by its Long id.
 */
package co.com.bancolombia.postgres.obligation.view.clientinvoiceobligation;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface ViewClientInvoiceObligationDataRepository extends ReactiveCrudRepository<ViewClientInvoiceObligationData, Long> {
}
