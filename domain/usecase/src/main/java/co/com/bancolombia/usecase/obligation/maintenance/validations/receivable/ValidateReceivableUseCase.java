/*
 * Decides whether a maintenance on a set of obligations yields TRUE for at least one of them. Each
 * id is loaded, and a missing obligation makes the whole result fail. The maintenance type selects
 * one rule per obligation. CFVN001 passes when the new net due date is later than the current one.
 * CTN001 passes when the new provider rate is higher. CTDPP001 passes when the new prepayment rate
 * is lower and a payback draft in the paid state exists. Any other type fails with a
 * MaintenanceException.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.receivable;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ValidateReceivableUseCase {

    private final ObligationRepository obligationRepository;
    private final PaybackDraftRepository paybackDraftRepository;

    public Mono<Boolean> validateMaintenanceTypeReceivable(Maintenance maintenance, List<Long> obligationsIds) {
        // flatMap runs lookups concurrently, so results arrive in any order; that is harmless
        // because only the presence of a TRUE matters. An empty id list gives an empty list and
        // therefore FALSE.
        return Flux.fromIterable(obligationsIds)
                .flatMap(obligationId ->
                        obligationRepository.findById(obligationId)
                                .switchIfEmpty(Mono.error(new MaintenanceException("Alguna de las obligaciones no existe.")))
                                .flatMap(obligation -> validateMaintenanceType(obligation, maintenance))
                )
                .collectList()
                .flatMap(validations -> validations.stream().anyMatch(valid -> valid.equals(Boolean.TRUE)) ? Mono.just(Boolean.TRUE) : Mono.just(Boolean.FALSE));
    }

    private Mono<Boolean> validateMaintenanceType(Obligation obligation, Maintenance maintenance) {
        Mono<Boolean> validate;
        // getValue is parsed per type: an ISO yyyy-MM-dd date here, a decimal number below. A
        // parse failure thrown inside the flatMap mapper becomes an error signal for the whole
        // validation.
        if (MaintenanceType.CFVN001.toString().equals(maintenance.getType())) {
            validate = validateReceivableChangeNetDueDate(obligation.getNetDueDate(), LocalDate.parse(maintenance.getValue()));
        } else if (MaintenanceType.CTN001.toString().equals(maintenance.getType())) {
            // The text goes through a double first, so BigDecimal.valueOf uses the double's
            // shortest string; for example "12.5" becomes 12.5.
            validate = validateReceivableChangeProviderRate(obligation.getProviderRate(), BigDecimal.valueOf(Double.parseDouble(maintenance.getValue())));
        } else if (MaintenanceType.CTDPP001.toString().equals(maintenance.getType())) {
            validate = validateReceivableChangePrepaymentRate(obligation, BigDecimal.valueOf(Double.parseDouble(maintenance.getValue())));
        } else {
            validate = Mono.error(new MaintenanceException("Este tipo de mantenimiento no genera CXC. "));
        }
        return validate;
    }

    private Mono<Boolean> validateReceivableChangeNetDueDate(LocalDate netDueDate, LocalDate newNetDueDate) {
        // Strictly later only: moving the net due date to the same day yields FALSE.
        if (newNetDueDate.isAfter(netDueDate)) {
            return Mono.just(Boolean.TRUE);
        }
        return Mono.just(Boolean.FALSE);
    }

    private Mono<Boolean> validateReceivableChangeProviderRate(BigDecimal providerRate, BigDecimal newProviderRate) {
        // TRUE only when the new provider rate is strictly greater, for example 1.2 compared with
        // 1.5.
        if (providerRate.compareTo(newProviderRate) < 0) {
            return Mono.just(Boolean.TRUE);
        }
        return Mono.just(Boolean.FALSE);
    }

    private Mono<Boolean> validateReceivableChangePrepaymentRate(Obligation obligation, BigDecimal newPrepaymentRate) {
        // Without a paid-state draft the repository Mono is empty and the result is FALSE; with
        // one, a current rate of 2.0 and a new rate of 1.5 give TRUE, and an equal rate gives
        // FALSE.
        return paybackDraftRepository.findByObligationIdAndState(obligation.getId(), PaybackDraft.State.PAYED_DRAFT.toString())
                .flatMap(unused -> {
                    if (newPrepaymentRate.compareTo(obligation.getPrepaymentRate()) < 0) {
                        return Mono.just(Boolean.TRUE);
                    }
                    return Mono.just(Boolean.FALSE);
                })
                .switchIfEmpty(Mono.just(Boolean.FALSE));
    }

}
