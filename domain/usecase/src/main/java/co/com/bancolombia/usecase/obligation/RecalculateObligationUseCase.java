/*
 * Recomputes an obligation's discount rate from its invoice value, its disbursement value and the
 * day count between its creation date and its net due date, using the obligation's own day-count
 * base. The by-id path loads the obligation, recomputes the rate and saves the result, while the
 * object-based method only returns an updated copy and leaves saving to the caller.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationReaderRepository;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateAmortizationRate;

import java.math.BigDecimal;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class RecalculateObligationUseCase {
    private final ObligationRepository obligationRepository;
    private final ObligationReaderRepository obligationReaderRepository;

    public Mono<Obligation> recalculateAmortizationRateById(Long obligationId) {
        // A null id returns an empty Mono and no query runs; if findById emits nothing, neither
        // the recalculation nor the update runs.
        return Optional.ofNullable(obligationId)
                .map(obligationRepository::findById)
                .map(obligationMono -> obligationMono.flatMap(this::recalculateAmortizationRate))
                .map(obligationMono -> obligationMono.flatMap(obligationRepository::updateObligation))
                .orElse(Mono.empty());
    }

    public Mono<Obligation> recalculateAmortizationRate(Obligation obligation) {
        var base = obligation.getBase();
        var initialDays = CalculateDays.calculateDays(base, obligation.getCreatedAt(), obligation.getNetDueDate()).doubleValue();
        var discountRate = BigDecimal.ZERO;
        // With zero days, for example when the creation date equals the net due date, the rate
        // calculation is skipped and the discount rate stays zero.
        if (initialDays != 0) {
            discountRate = CalculateAmortizationRate.calculatePercentAmortizationRate(
                    obligation.getInvoiceValue(),
                    obligation.getDisbursementValue(),
                    initialDays,
                    base
            );
        }
        // toBuilder produces a new Obligation, so the argument keeps its old discount rate and
        // only the returned instance carries the new one.
        return Mono.just(obligation.toBuilder().discountRate(discountRate).build());
    }
}
