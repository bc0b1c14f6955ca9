/*
 * Looks up collection account records for one day: the ISO date text is parsed, a one-day range is
 * built from it, a default account is used when the given one is blank, and the repository's
 * stream is gathered into a single list.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingControlCollection;
import co.com.bancolombia.model.accounting.gateways.AccountingMovementDetailRepository;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class GetCollectionAccountInfoUseCase {
    private final AccountingMovementDetailRepository accountingMovementDetailRepository;
    private final static String BASE_ACCOUNT_NUMBER = "2990054441";

    public Mono<List<AccountingControlCollection>> getCollectionAccountInfoUseCase(String stringInitialDate, String accountNumber){
        // LocalDate.parse throws at call time, before any Mono exists, when the text is not in
        // yyyy-MM-dd form.
        LocalDate initialDate = LocalDate.parse(stringInitialDate);
        LocalDate toDate = initialDate.plusDays(1);
        // Only an exact empty string selects BASE_ACCOUNT_NUMBER; a null account number is passed
        // on unchanged.
        accountNumber = !"".equals(accountNumber) ? accountNumber : BASE_ACCOUNT_NUMBER;
        return accountingMovementDetailRepository.getCollectionAccountInfo(initialDate, toDate, accountNumber).collectList();
    }
}
