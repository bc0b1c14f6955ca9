/*
 * Copies approved rate-history values into their obligations. activateRate takes the rows that
 * getStateDate returns for APPROVED and the execution date. For each row it loads the obligation,
 * overwrites its rates with the row's value and persists it through updateObligation. Rows are
 * handled with flatMap, so the emitted obligations need not follow the order of the rows.
 */
package co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The type Activate rate validity history use case.
 */
@RequiredArgsConstructor
public class ActivateRateValidityHistoryUseCase {
    private final ObligationRepository obligationRepository;
    private final RateValidityHistoryService rateValidityHistoryService;
    private static final String APPROVED = "APPROVED";

    /**
     * Update rate by date flux.
     *
     * @param dateExecution the date execution
     * @return the flux
     */
    public Flux<Obligation> activateRate(LocalDate dateExecution) {
        return rateValidityHistoryService.getStateDate(APPROVED, dateExecution)
                .flatMap(this::updateObligation);
    }

    /**
     * Update obligation mono.
     *
     * @param rateValidityHistory the rate validity history
     * @return the mono
     */
    public Mono<Obligation> updateObligation(RateValidityHistory rateValidityHistory) {
        // If the obligation is not found, this row emits nothing and is skipped without error.
        return obligationRepository.findById(rateValidityHistory.getObligationId())
                .map(obligation -> {
                    // The fixed and the ordinary remunerative rate both receive the same value.
                    obligation.setFixedRemunerativeRate(rateValidityHistory.getValue());
                    obligation.setRemunerativeRate(rateValidityHistory.getValue());
                    return obligation;
                })
                .flatMap(obligationRepository::updateObligation);
    }
}
