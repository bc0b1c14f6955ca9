/*
 * Produces the daily present value charge for an obligation that has it enabled, and records that
 * charge's value on the obligation as its VPD refund value. The charge comes from
 * FinanceChargesAtDateUseCase.generateVPD, and the obligation is only updated when the returned
 * Flux is subscribed.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.obligation.Obligation;

import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;

import static co.com.bancolombia.model.financecharge.FinanceChargeType.DAILY_PRESENT_VALUE;
import static java.lang.Boolean.TRUE;
import static java.math.BigDecimal.ZERO;

@AllArgsConstructor
public class GenerateVPDUseCase {
    private final FinanceChargesAtDateUseCase financeChargesAtDateUseCase;

    public Flux<FinanceCharge> calculateVPDFinanceCharges(CalculationInfo calculationInfo) {
        Obligation obligation = calculationInfo.getObligation();
        // A null vpdActive counts as disabled, and a process end date before creation produces no
        // charge.
        if(TRUE.equals(calculationInfo.getObligation().getVpdActive())
                && !calculationInfo.getProcessEndDate().isBefore(obligation.getCreatedAt())) {
            // generateVPD runs as soon as this method is called, because Flux.just takes an
            // already built value; only the refund update waits for subscription.
            return Flux.just(financeChargesAtDateUseCase.generateVPD(calculationInfo, "VPD"))
                    .collectList()
                    .flatMapMany(financeCharges -> {
                        setVPDObligation(obligation, financeCharges);
                        return Flux.fromIterable(financeCharges);
                    });
        }
        return Flux.empty();
    }

    private void setVPDObligation(Obligation obligation, List<FinanceCharge> financeCharges) {
        if(TRUE.equals(obligation.getVpdActive())) {
            // Falls back to a zero value when the list holds no daily present value charge.
            FinanceCharge financeChargeVPD = financeCharges.stream()
                    .filter(financeCharge -> DAILY_PRESENT_VALUE.getCode().equals(financeCharge.getFinanceChargeTypeId()))
                    .findAny().orElse(FinanceCharge.builder().value(ZERO).build());
            obligation.setVpdRefundValue(financeChargeVPD.getValue());
        }
    }
}
