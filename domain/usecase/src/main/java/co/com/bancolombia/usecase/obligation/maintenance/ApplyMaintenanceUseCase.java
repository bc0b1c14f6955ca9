/*
 * Validates a set of maintenance types against a group of obligations and applies them.
 * validateMaintenance loads the obligations and asks MaintenanceValidatorUseCase to check each
 * maintenance type against them. applyMaintenance requires that check to pass, approves the rate
 * validity history, computes the before-and-after obligations with GenerateMaintenanceUseCase, and
 * generates accounts for each result. If any step fails, the rate validity history is rolled back,
 * and whatever the rollback emits joins the result list.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.ApproveRateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.MaintenanceValidatorUseCase;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@AllArgsConstructor
@Log
public class ApplyMaintenanceUseCase {

    private final GenerateMaintenanceUseCase generateMaintenanceUseCase;
    private final ObligationRepository obligationRepository;
    private final MaintenanceAccountsUseCase maintenanceAccountsUseCase;
    private final ApproveRateValidityHistoryUseCase approveRateValidityHistoryUseCase;
    private final MaintenanceValidatorUseCase maintenanceValidatorUseCase;

    public Mono<Boolean> validateMaintenance(List<Maintenance> maintenanceTypes, List<Long> obligationIds,
                                             LocalDate maintenanceDate) {
        // The obligations are fetched again for each maintenance type. all() yields true only when
        // every emitted validation is true, and it also yields true for an empty maintenance list.
        return Flux.fromIterable(maintenanceTypes)
                .flatMap(maintenance -> getObligations(obligationIds)
                        .flatMap(obligationList -> maintenanceValidatorUseCase.
                                validateMaintenanceType(maintenance, maintenanceDate, obligationList))
                ).all(Boolean::booleanValue);

    }

    private Mono<List<Obligation>> getObligations(List<Long> obligationIds) {
        // An empty lookup fails with MaintenanceException instead of producing an empty list, so
        // validation never runs against zero obligations.
        return obligationRepository.findByIdIn(obligationIds)
                .switchIfEmpty(Mono.error(new MaintenanceException("No existen obligaciones")))
                .collectList();
    }

    public Mono<List<BeforeAndAfterObligation>> applyMaintenance(Long maintenanceId,
                                                                 List<Maintenance> maintenanceTypes,
                                                                 List<Long> obligationIds, LocalDate maintenanceDate,
                                                                 ViewMaintenanceDetail detailMaintenance) {
        // A false validation becomes empty after the filter, and switchIfEmpty turns it into a
        // TechnicalException. That exception is also caught by the onErrorResume below, so even a
        // failed validation leads to a rollback.
        return validateMaintenance(maintenanceTypes, obligationIds, maintenanceDate)
                .filter(Boolean::booleanValue)
                .switchIfEmpty(Mono.error(new TechnicalException("No se pasa validación")))
                .log()
                .flatMap(unused ->
                        approveRateValidityHistoryUseCase.approve(maintenanceId, obligationIds, detailMaintenance)
                )
                .flatMapMany(unused -> generateMaintenanceUseCase.calculateMaintenanceObligation(
                        maintenanceTypes, obligationIds, maintenanceDate, Boolean.TRUE))
                .flatMap(beforeAndAfterObligation -> maintenanceAccountsUseCase.generateAccounts(
                        beforeAndAfterObligation, maintenanceId, maintenanceTypes, detailMaintenance))
                .log()
                .onErrorResume(error ->
                        approveRateValidityHistoryUseCase.rollback(maintenanceId, error, obligationIds,
                                detailMaintenance))
                .collectList();
    }


}
