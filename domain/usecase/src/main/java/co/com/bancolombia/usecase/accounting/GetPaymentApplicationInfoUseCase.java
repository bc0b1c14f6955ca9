/*
 * Fetches payment-application control records for a request after every blank account field in the
 * request is given a fixed default. Records stream in order from the movement repository. The
 * first one gets the full list of receivables for the request's date range, and later ones pass
 * through unchanged. Everything is then collected into one list. The request is changed in place,
 * so callers see the defaulted accounts afterwards.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.ControlPaymentApplication;
import co.com.bancolombia.model.accounting.gateways.AccountingMovementDetailRepository;
import co.com.bancolombia.model.accounting.request.ControlPaymentApplicationRequest;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class GetPaymentApplicationInfoUseCase {
    private final AccountingMovementDetailRepository accountingMovementDetailRepository;
    private final ReceivableRepository receivableRepository;

    // Default accounts
    private final static String CAPITAL_ACCOUNT_NUMBER = "1410054480";
    private final static String REMUNERATIVE_ACCOUNT_NUMBER = "1605404480";
    private final static String MORA_ACCOUNT_NUMBER_A = "6305004480";
    private final static String MORA_ACCOUNT_NUMBER_B = "6430504480";
    private final static String RECEIVABLE_ACCOUNT_NUMBER = "1690954485";
    private final static String DPP_ACCOUNT_NUMBER = "5104954480";
    private final static String GMF_ACCOUNT_NUMBER = "2506454480";
    private final static String RTE_FTE_ACCOUNT_NUMBER = "2519054480";

    public Mono<List<ControlPaymentApplication>> getPaymentApplicationInfoUseCase(ControlPaymentApplicationRequest request){
        // The defaults must be written before the repository call, because the request object
        // itself is the query passed to getCollectionControlPaymentApplication.
        request.setCapitalAccount(getDefaultIfEmpty(request.getCapitalAccount(), CAPITAL_ACCOUNT_NUMBER));
        request.setRemunerativeAccount(getDefaultIfEmpty(request.getRemunerativeAccount(), REMUNERATIVE_ACCOUNT_NUMBER));
        request.setMoraAccountA(getDefaultIfEmpty(request.getMoraAccountA(), MORA_ACCOUNT_NUMBER_A));
        request.setMoraAccountB(getDefaultIfEmpty(request.getMoraAccountB(), MORA_ACCOUNT_NUMBER_B));
        request.setAccountsReceivableAccount(getDefaultIfEmpty(request.getAccountsReceivableAccount(), RECEIVABLE_ACCOUNT_NUMBER));
        request.setDppAccount(getDefaultIfEmpty(request.getDppAccount(), DPP_ACCOUNT_NUMBER));
        request.setGmfAccount(getDefaultIfEmpty(request.getGmfAccount(), GMF_ACCOUNT_NUMBER));
        request.setRteFteAccount(getDefaultIfEmpty(request.getRteFteAccount(), RTE_FTE_ACCOUNT_NUMBER));

        // Marks whether receivables have been attached yet. concatMap calls its mapper for a
        // record only after the previous inner Mono completes, so the second record already sees
        // false. With three records, only the first fetches and holds receivables. An empty
        // receivable list still clears the flag.
        AtomicBoolean isFirst = new AtomicBoolean(true);
        return accountingMovementDetailRepository.getCollectionControlPaymentApplication(request).concatMap(paymentApplication -> {
            if(isFirst.get()) return receivableRepository.getReceivableForDate(request.getInitialDate(), request.getToDate())
                            .collectList()
                            .map(receivables -> {
                                paymentApplication.setReceivables(receivables);
                                isFirst.set(false);
                                return paymentApplication;
                            });
            else return Mono.just(paymentApplication);
        }).collectList().doOnSuccess(controlPaymentApplications -> isFirst.set(true));
    }

    /**
     * Returns the default only for an exact empty string; null or whitespace values come back
     * unchanged.
     */
    private String getDefaultIfEmpty(String value, String defaultValue){
        return !"".equals(value) ? value : defaultValue;
    }

}
