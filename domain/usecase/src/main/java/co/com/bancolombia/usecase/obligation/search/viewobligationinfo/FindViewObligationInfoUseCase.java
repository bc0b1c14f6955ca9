/*
 * Reads obligation info rows through the view-obligation-info repository in three ways. It returns
 * a paged payer list built from a text filter, a filtered list in which each row gets a computed
 * total to pay, and a count for a given filter.
 */
package co.com.bancolombia.usecase.obligation.search.viewobligationinfo;

import co.com.bancolombia.model.obligation.gateways.ViewObligationInfoRepository;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class FindViewObligationInfoUseCase {
    private final ViewObligationInfoRepository viewObligationInfoRepository;

    public Flux<ViewObligationInfo> findAllPlayersOfObligation(
            Integer page,
            Integer size,
            String filter) {
        // Only page, size and the free-text filter are set; every other filter field keeps the
        // builder's default.
        FilterViewObligationInfo filters = FilterViewObligationInfo.builder()
                .page(page)
                .size(size)
                .filter(filter)
                .build();
        return viewObligationInfoRepository.findListPayers(filters);
    }

    public Flux<ViewObligationInfo> findAll(FilterViewObligationInfo filterViewObligationInfo) {
        return viewObligationInfoRepository.findAll(filterViewObligationInfo)
                .flatMap(viewObligationInfo -> {
                    // Total to pay is the sum of the principal, remunerative, moratorium and
                    // receivables balances, e.g. 100 + 10 + 5 + 2 = 117. It is set only when
                    // principal is present, and then the other three balances must be non-null
                    // because BigDecimal.add rejects null. Rows without principal pass through
                    // with totalPay as loaded.
                    if (viewObligationInfo.getPrincipalBalance() != null) {
                        viewObligationInfo.setTotalPay(
                                viewObligationInfo.getPrincipalBalance()
                                        .subtract(BigDecimal.ZERO)
                                        .add(viewObligationInfo.getRemunerativeBalance())
                                        .add(viewObligationInfo.getMoratoriumBalance())
                                        .add(viewObligationInfo.getReceivablesBalance()));
                        viewObligationInfo.setInitialCapital(viewObligationInfo.getInitialCapital());
                        viewObligationInfo.setPrincipalBalance(viewObligationInfo.getPrincipalBalance());
                        viewObligationInfo.setRemunerativeBalance(viewObligationInfo.getRemunerativeBalance());
                        viewObligationInfo.setMoratoriumBalance(viewObligationInfo.getMoratoriumBalance());
                        viewObligationInfo.setReceivablesBalance(viewObligationInfo.getReceivablesBalance());
                    }
                    // Each row is re-emitted as a one-element Flux, so the output has exactly one
                    // row per input row.
                    return Flux.just(viewObligationInfo);
                });
    }

    public Mono<Long> getCountObligations(FilterViewObligationInfo filterViewObligationInfo) {
        return viewObligationInfoRepository.getCountObligations(filterViewObligationInfo);
    }
}
