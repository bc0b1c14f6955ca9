package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationReaderRepository;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateAmortizationRate;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class RecalculateObligationUseCase {

    private final ObligationRepository obligationRepository;
    private final ObligationReaderRepository obligationReaderRepository;

    public Mono<Obligation> recalculateAmortizationRateById(Long obligationId){
        if (obligationId != null){
            return obligationReaderRepository.findById(obligationId)
                    .flatMap(this::recalculateAmortizationRate)
                    .flatMap(obligationRepository::updateObligation);
        }
        return Mono.empty();
    }

    public Mono<Obligation> recalculateAmortizationRate(Obligation actualObligation) {
        Integer base = actualObligation.getBase();
        double days = CalculateDays.calculateDays(base,actualObligation.getCreatedAt(),actualObligation.getNetDueDate())
                .doubleValue();
        BigDecimal discountRate = BigDecimal.ZERO;
        if(days != 0) {
            discountRate = CalculateAmortizationRate.calculatePercentAmortizationRate(actualObligation.getInvoiceValue(), actualObligation.getDisbursementValue(), days, base);
        }
        return Mono.just(actualObligation.toBuilder().discountRate(discountRate).build());
    }
}
