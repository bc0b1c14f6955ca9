/*
 * Stages an edit of a consecutive's pending rate-history rows by renaming them to
 * PENDING_APPROVED_tmp, then creates new rows. editRateValidityHistory needs PENDING_APPROVED rows
 * for the consecutive, renames them, asks RateValidityHistoryUseCase.create for new rows and
 * deletes the matching _tmp row for each created row. massiveProcess instead renames the pending
 * rows it finds by obligation id, then runs the same process. On a failure in creation or
 * deletion, rollbackEdit sets the consecutive's rows back to PENDING_APPROVED and re-raises the
 * error.
 */
package co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistoryState;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
@Log
public class EditRateValidityHistoryUseCase {

    private final RateValidityHistoryUseCase rateValidityHistoryUseCase;
    private final RateValidityHistoryService rateValidityHistoryService;

    /**
     * Typed as a row stream only to fit the error path. It always ends with the given error, or
     * with the update's own error if resetting the state fails.
     */
    public Mono<RateValidityHistory> rollbackEdit(String request, Throwable error, List<Long> obligationIds) {
        return rateValidityHistoryService
                .update(RateValidityHistory.builder()
                        .state(RateValidityHistoryState.PENDING_APPROVED.toString())
                        .consecutive(request)
                        .build(),
                        obligationIds
                ).then(Mono.error(error));
    }

    /**
     * The state written is PENDING_APPROVED plus "_tmp", for example "PENDING_APPROVED_tmp".
     * deleteUpdate later matches rows on that exact string.
     */
    public Mono<String> edit(String request, List<Long> obligationIds) {
        return rateValidityHistoryService
                .update(RateValidityHistory.builder()
                        .state(RateValidityHistoryState.PENDING_APPROVED.toString() + "_tmp")
                        .consecutive(request)
                        .build(),
                        obligationIds
                ).then(Mono.just(request));
    }

    /**
     * Removes the staged row for the created row's obligation and this consecutive. It emits the
     * created row, so process streams the new rows rather than deletion results.
     */
    public Mono<RateValidityHistory> deleteUpdate(String request, RateValidityHistory rateValidityHistory) {
        return rateValidityHistoryService.delete(RateValidityHistory.builder()
                        .state(RateValidityHistoryState.PENDING_APPROVED.toString() + "_tmp")
                        .consecutive(request)
                        .obligationId(rateValidityHistory.getObligationId()).build())
                .then(Mono.just(rateValidityHistory));
    }

    /**
     * If getState finds nothing for PENDING_APPROVED and this consecutive, the call fails with
     * "Error no existe datos.". Otherwise edit runs once per emitted element, and the request
     * string is returned afterwards.
     */
    public Mono<String> validateEdit(String request, List<Long> obligationIds) {
        return rateValidityHistoryService.getState(RateValidityHistoryState.PENDING_APPROVED.toString(), request)
                .switchIfEmpty(Mono.error(new TechnicalException("Error no existe datos.")))
                .flatMap(res -> edit(request,obligationIds))
                .then(Mono.just(request));
    }

    public Flux<RateValidityHistory> editRateValidityHistory(List<Long> obligationIds,
                                                             List<Maintenance> maintenanceTypes,
                                                             String request
    ) {
        return validateEdit(request, obligationIds)
                .flatMapMany(res -> process(obligationIds, maintenanceTypes, res));
    }

    /**
     * onErrorResume covers only creation and deletion. Renaming that already happened in
     * validateEdit or isCreate is undone only through rollbackEdit's state reset on the
     * consecutive.
     */
    public Flux<RateValidityHistory> process(List<Long> obligationIds, List<Maintenance> maintenanceTypes, String request) {
        return Mono.just(request)
                .flatMapMany(res -> rateValidityHistoryUseCase.create(obligationIds, maintenanceTypes, res))
                .flatMap(res -> deleteUpdate(request, res) )
                .onErrorResume(res -> rollbackEdit(request, res, obligationIds));
    }

    /**
     * collectList exists only for ordering: every rename in isCreate finishes before process
     * starts. The collected ids themselves are not used.
     */
    public Flux<RateValidityHistory> massiveProcess(List<Long> obligationIds, List<Maintenance> maintenanceTypes, String request) {
        return isCreate(obligationIds)
                .collectList()
                .flatMapMany(res -> process(obligationIds, maintenanceTypes, request));
    }

    /**
     * The defaultIfEmpty argument is built when the chain is assembled, so obligationIds must be
     * non-empty or get(0) throws immediately. With no pending rows, for example ids [7, 9], the
     * Flux emits just 7.
     */
    public Flux<Long> isCreate(List<Long> obligationIds) {
        return rateValidityHistoryService.getStateIdObligation(obligationIds, RateValidityHistoryState.PENDING_APPROVED.toString())
                .flatMap(this::editMassive)
                .defaultIfEmpty(RateValidityHistory.builder().obligationId(obligationIds.get(0)).build())
                .map(RateValidityHistory::getObligationId);
    }

    /**
     * Mutates the row passed in, using it as the update template limited to its own obligation id,
     * and emits that same instance with its state already set to the _tmp value.
     */
    public Mono<RateValidityHistory> editMassive(RateValidityHistory rateValidityHistory) {
        return Mono.just(rateValidityHistory)
                .flatMap(res -> {
                    res.setState(RateValidityHistoryState.PENDING_APPROVED.toString()+"_tmp");
                    return Mono.just(res);
                }).flatMap(res -> rateValidityHistoryService.update(res, List.of(res.getObligationId())))
                .then(Mono.just(rateValidityHistory));
    }

}
