/*
 * Declares reactive operations on accounting movement details. One saves a single detail. The
 * others read collection data, either for one account over a date range or through a request
 * object that bundles several account numbers.
 */
package co.com.bancolombia.model.accounting.gateways;

import co.com.bancolombia.model.accounting.AccountingControlCollection;
import co.com.bancolombia.model.accounting.AccountingMovementDetail;
import co.com.bancolombia.model.accounting.ControlPaymentApplication;
import co.com.bancolombia.model.accounting.request.ControlPaymentApplicationRequest;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface AccountingMovementDetailRepository {
    Mono<AccountingMovementDetail> createAccountingMovementDetail(AccountingMovementDetail accountingMovementDetail);

    Flux<AccountingControlCollection> getCollectionAccountInfo(LocalDate initialDate,  LocalDate toDate, String accountNumber);

    /**
     * The request object carries the date range together with the account numbers used for this
     * query.
     */
    Flux<ControlPaymentApplication> getCollectionControlPaymentApplication(ControlPaymentApplicationRequest request);
}
