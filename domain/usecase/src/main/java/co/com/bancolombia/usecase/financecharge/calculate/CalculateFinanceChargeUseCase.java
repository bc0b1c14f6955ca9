/*
 * Assembles the finance charges for one calculation run from four sources emitted in a fixed
 * order: VPD charges, discount amortization, remunerative interest and moratorium interest. Each
 * private helper checks its generate flag and a date bound from the obligation. It then uses the
 * daily use case for the "diary" process type, or the at-date use case for "causation",
 * "des-causation" and "re-causation". Any other process type yields no charge of that kind.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;

import java.util.Objects;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;

@RequiredArgsConstructor
public class CalculateFinanceChargeUseCase {
    private final FinanceChargesAtDateUseCase financeChargesAtDateUseCase;
    private final FinanceChargeAtDayUseCase financeChargeAtDayUseCase;
    private final GenerateVPDUseCase generateVpdUseCase;

    public Flux<FinanceCharge> calculateFinanceCharges(CalculationInfo calculationInfo) {

        // concatWith subscribes to each source only after the previous one completes, so the
        // charges keep this order.
        return generateVpdUseCase.calculateVPDFinanceCharges(calculationInfo)
                .concatWith(generateAmortizedCharge(calculationInfo))
                .concatWith(generateRemunerativeCharges(calculationInfo))
                .concatWith(generateMoratoriumCharge(calculationInfo));
    }

    private Flux<FinanceCharge> generateAmortizedCharge(CalculationInfo calculationInfo) {
        if (calculationInfo.getGenerateAmortized().equals(Boolean.TRUE)
                && calculationInfo.getProcessEndDate().isAfter(calculationInfo.getObligation().getCreatedAt())) {

            // Daily amortization stops at the net due date, inclusive: with net due day 10 and a
            // "diary" end day 15, neither branch matches and the result is empty.
            if (Objects.equals(calculationInfo.getProcessType(), "diary") &&
                    !calculationInfo.getProcessEndDate().isAfter(calculationInfo.getObligation().getNetDueDate())) {

                return financeChargeAtDayUseCase.generateDaily(calculationInfo, FinanceChargeType.DISCOUNT_AMORTIZATION);

            } else if (calculationInfo.getProcessType().equals("causation") ||
                    calculationInfo.getProcessType().equals("des-causation") ||
                    calculationInfo.getProcessType().equals("re-causation")) {

                // generateAmortized runs when the chain is assembled, not on subscription, and its
                // single charge becomes a one-element Flux.
                return Flux.just(financeChargesAtDateUseCase.generateAmortized(calculationInfo));
            }
        }
        return Flux.empty();
    }

    private Flux<FinanceCharge> generateRemunerativeCharges(CalculationInfo calculationInfo) {
        if (calculationInfo.getGenerateRemunerative().equals(Boolean.TRUE)
                && calculationInfo.getProcessEndDate().isAfter(calculationInfo.getObligation().getNetDueDate())) {

            // With net due day 10, total due day 20 and a "diary" end day 15, daily remunerative
            // interest is emitted; at end day 21 the result is empty.
            if (Objects.equals(calculationInfo.getProcessType(), "diary") &&
                    !calculationInfo.getProcessEndDate().isAfter(calculationInfo.getObligation().getTotalDueDate())) {

                return financeChargeAtDayUseCase.generateDaily(calculationInfo,
                        FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION);

            } else if (calculationInfo.getProcessType().equals("causation") ||
                    calculationInfo.getProcessType().equals("des-causation") ||
                    calculationInfo.getProcessType().equals("re-causation")) {

                return financeChargesAtDateUseCase.generateRemunerative(calculationInfo);
            }
        }
        return Flux.empty();
    }


    private Flux<FinanceCharge> generateMoratoriumCharge(CalculationInfo calculationInfo) {
        if (calculationInfo.getGenerateMoratorium().equals(Boolean.TRUE)
                && calculationInfo.getProcessEndDate().isAfter(calculationInfo.getObligation().getTotalDueDate())) {

            // Daily moratorium has no upper date bound, unlike the other two charge types.
            if (Objects.equals(calculationInfo.getProcessType(), "diary")) {

                return financeChargeAtDayUseCase.generateDaily(calculationInfo,
                        FinanceChargeType.MORATORIUM_INTEREST_CAUSATION);

            } else if (calculationInfo.getProcessType().equals("causation") ||
                    calculationInfo.getProcessType().equals("des-causation") ||
                    calculationInfo.getProcessType().equals("re-causation")) {

                return financeChargesAtDateUseCase.generateMoratorium(calculationInfo);
            }
        }
        return Flux.empty();
    }
}
