/*
 * Turns an obligation's finance charges into one account-status row per charge uuid. Charges with
 * a uuid are ordered newest id first and grouped by uuid, and each group is summed by charge type
 * through accumulatedValues in buildAccountStatus. A counter shared by all groups of one call
 * numbers the rows in the order they are emitted.
 */
package co.com.bancolombia.usecase.financecharge.conciliationreport;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.financecharge.conciliationreport.AccountStatus;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class GenerateAccountStatusUseCase {
    private final FinanceChargeReaderRepository financeChargeRepository;


    public Flux<AccountStatus> getAccountStatusByObligation(Long obligationId) {
        // One counter per call, so the groups of that call get consecutive order numbers starting
        // at 1.
        var order = new AtomicInteger(0);
        return  financeChargeRepository
                .getFinanceChargesByObligationId(obligationId)
                .filter(financeCharge -> financeCharge.getUuid() != null)
                .sort(Comparator.comparing(FinanceCharge::getId).reversed())
                .collectList()
                .map(this::groupedByUuid)
                .flatMapMany(groupedData -> Flux.fromIterable(groupedData.entrySet()))
                .map(entry -> {
                    // Incremented before building, so the first group gets order 1, the second 2;
                    // buildAccountStatus reads the value back.
                    order.set(order.get() + 1);
                    return buildAccountStatus(entry.getValue(), order);
                });
    }




    /**
     * Returns the amortization, remunerative and moratorium totals, in that order. Each starts as
     * a zero-valued charge of its type with zero days, so a type with no charges yields 0 and 0
     * days; other types are skipped, and a null type id throws NullPointerException.
     */
    public Tuple3<FinanceCharge, FinanceCharge, FinanceCharge>  accumulatedValues(List<FinanceCharge> financeCharges){
        FinanceCharge amortizedCharge = FinanceCharge.builder()
                .value(BigDecimal.ZERO)
                .financeChargeTypeId(FinanceChargeType.DISCOUNT_AMORTIZATION.getCode())
                .daysNumber(0)
                .build();

        FinanceCharge remunerativeCharge = FinanceCharge.builder()
                .value(BigDecimal.ZERO)
                .financeChargeTypeId(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION.getCode())
                .daysNumber(0)
                .build();

        FinanceCharge moratoriumCharge = FinanceCharge.builder()
                .value(BigDecimal.ZERO)
                .financeChargeTypeId(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION.getCode())
                .daysNumber(0)
                .build();

        // Each match replaces the total with a copy of the current charge, adding its value and
        // keeping the first non-zero day count met, e.g. remunerative 10 with 3 days then 5 with 2
        // days gives 15 with 3 days.
        for (FinanceCharge financeCharge : financeCharges) {
            if (financeCharge.getFinanceChargeTypeId().equals(FinanceChargeType.DISCOUNT_AMORTIZATION.getCode())) {
                amortizedCharge = financeCharge.toBuilder()
                        .value(amortizedCharge.getValue().add(financeCharge.getValue()))
                        .daysNumber(amortizedCharge.getDaysNumber() != 0 ? amortizedCharge.getDaysNumber() : financeCharge.getDaysNumber())
                        .build();
            } else if (financeCharge.getFinanceChargeTypeId().equals(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION.getCode())) {
                remunerativeCharge = financeCharge.toBuilder()
                        .value(remunerativeCharge.getValue().add(financeCharge.getValue()))
                        .daysNumber(remunerativeCharge.getDaysNumber() != 0 ? remunerativeCharge.getDaysNumber() : financeCharge.getDaysNumber())
                        .build();
            } else if (financeCharge.getFinanceChargeTypeId().equals(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION.getCode())) {
                moratoriumCharge = financeCharge.toBuilder()
                        .value(moratoriumCharge.getValue().add(financeCharge.getValue()))
                        .daysNumber(moratoriumCharge.getDaysNumber() != 0 ? moratoriumCharge.getDaysNumber() : financeCharge.getDaysNumber())
                        .build();
            }
        }
        return Tuples.of(amortizedCharge,remunerativeCharge,moratoriumCharge);
    }

    private Map<String, List<FinanceCharge>> groupedByUuid(List<FinanceCharge> financeCharges) {
        Map<String, List<FinanceCharge>> result = new LinkedHashMap<>();
        for (FinanceCharge financeCharge : financeCharges) {
            // The first charge of a uuid creates its list, so no list is empty, and the
            // LinkedHashMap keeps uuids in first-seen order.
            if (!result.containsKey(financeCharge.getUuid())) {
                List<FinanceCharge> list = new ArrayList<>();
                list.add(financeCharge);
                result.put(financeCharge.getUuid(), list);
            } else {
                result.get(financeCharge.getUuid()).add(financeCharge);
            }
           }
        return result;
    }

    private AccountStatus buildAccountStatus(List<FinanceCharge> financeCharges, AtomicInteger order){
        // Sorts the group in place, newest id first, so index 0 is the newest charge and the last
        // index the oldest.
        financeCharges.sort(Comparator.comparing(FinanceCharge::getId).reversed());
        // The oldest charge supplies the row's date and uuid.
        var last = financeCharges.get(financeCharges.size() - 1);
        var values = accumulatedValues(financeCharges);
        var amortizedCharge = values.getT1();
        var remunerativeCharge = values.getT2();
        var moratoriumCharge = values.getT3();

        // Value and days come from the totals, the process type from the newest charge, and order
        // from the shared counter as incremented for this group.
        return AccountStatus.builder()
                .date(last.getCreatedAt())
                .uuid(last.getUuid())
                .amortized(amortizedCharge.getValue())
                .amortizedDays(amortizedCharge.getDaysNumber())
                .remunerative(remunerativeCharge.getValue())
                .remunerativeDays(remunerativeCharge.getDaysNumber())
                .moratorium(moratoriumCharge.getValue())
                .moratoriumDays(moratoriumCharge.getDaysNumber())
                .process(financeCharges.get(0).getProcessType())
                .order(order.get())
                .build();
    }
}
