/*
 * Runs one massive-maintenance record through validation, reporting, application and rate-history
 * steps, and each step returns a Mono built around the same MassiveMaintenance instance.
 * validationsMassiveMaintenance finds the obligation by invoice number and stores its id on the
 * record. The other methods read that obligationId, so either that method or a caller that already
 * set the id must come first. Every delegated call gets the one id wrapped in a single-element
 * list, plus today's date where one is passed. Validation outcomes are written into the record's
 * isValid flag, but a missing obligation fails the Mono with MaintenanceException.
 */
package co.com.bancolombia.usecase.obligation.maintenance.massive;

import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.obligation.maintenance.massive.MassiveMaintenance;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.usecase.obligation.maintenance.ApplyMaintenanceUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.GenerateMaintenanceUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.EditRateValidityHistoryUseCase;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
@Log
public class MassiveMaintenanceUseCase {
    private final ObligationRepository obligationRepository;
    private final ApplyMaintenanceUseCase applyMaintenanceUseCase;
    private final EditRateValidityHistoryUseCase editRateValidityHistoryUseCase;
    private final GenerateMaintenanceUseCase generateMaintenanceUseCase;

    /**
     * Looks up the obligation with findByNumberSvf using the invoice number; an empty result
     * becomes the error "No existe obligación.". Otherwise the argument itself is mutated: first
     * its obligation id, then its isValid flag from validateMaintenance for that one obligation
     * and today.
     */
    public Mono<MassiveMaintenance> validationsMassiveMaintenance(MassiveMaintenance massiveMaintenance) {
        return Mono.just(massiveMaintenance)
                .flatMap(res -> obligationRepository.findByNumberSvf(res.getInvoiceNumber()))
                .switchIfEmpty(Mono.error(new MaintenanceException("No existe obligación.")))
                .flatMap( res ->  {
                    // Every later method of this class passes this id to the delegated use cases.
                    massiveMaintenance.setObligationId(res.getId());
                    return Mono.just(massiveMaintenance);
                }).zipWhen(res ->  applyMaintenanceUseCase.validateMaintenance(res.getMaintenanceDetails(),
                        Collections.singletonList(res.getObligationId()),
                        LocalDate.now()))
                .flatMap(res -> {
                    // T1 is the same record instance that was passed in, and T2 is what
                    // validateMaintenance emitted.
                    res.getT1().setIsValid(res.getT2());
                    return Mono.just(res.getT1());
                });
    }

    /**
     * Builds a preview from calculateMaintenanceObligation for the single obligation and today,
     * with Boolean.FALSE as its fourth argument. collectList always emits, even an empty list, so
     * the tuple is produced unless the calculation errors.
     */
    public Mono<Tuple2<MassiveMaintenance, List<BeforeAndAfterObligation>>> reportObligations(MassiveMaintenance massiveMaintenance) {
        return Mono.just(massiveMaintenance)
                .zipWhen(res -> generateMaintenanceUseCase.calculateMaintenanceObligation(res.getMaintenanceDetails(),
                                Collections.singletonList(res.getObligationId()),
                                LocalDate.now(),
                                Boolean.FALSE).collectList())
                .flatMap(res -> Mono.just(
                        Tuples.of(res.getT1(), res.getT2()))
                );
    }

    /**
     * The first maintenance detail's type fills both typeMaintenance and codeType, so the record
     * needs at least one detail. With none, get(0) throws inside the lambda and the Mono fails.
     * PROCESS_APPROVAL is one of the states that ApproveRateValidityHistoryUseCase.approve
     * accepts.
     */
    public Mono<Tuple2<MassiveMaintenance, List<BeforeAndAfterObligation>>> applyApprovedMassiveMaintenance(MassiveMaintenance massiveMaintenance) {
        return Mono.just(massiveMaintenance)
                .zipWhen(res -> Mono.just(
                        ViewMaintenanceDetail.builder()
                                .idMaintenance(res.getMaintenanceId())
                                .typeMaintenance( res.getMaintenanceDetails().get(0).getType() )
                                .codeType( res.getMaintenanceDetails().get(0).getType() )
                                .maintenanceConsecutive( res.getMaintenanceConsecutive() )
                                .state("PROCESS_APPROVAL")
                                .build()
                ))
                .zipWhen(res -> applyMaintenanceUseCase.applyMaintenance(
                        res.getT1().getMaintenanceId(),
                        res.getT1().getMaintenanceDetails(),
                        Collections.singletonList(res.getT1().getObligationId()),
                        LocalDate.now(),
                        res.getT2()
                ))
                .flatMap(res -> Mono.just(
                        Tuples.of(res.getT1().getT1(), res.getT2()))
                );
    }


    /**
     * Unlike validationsMassiveMaintenance, this trusts the obligationId already on the record and
     * only checks that findById finds it. The loaded obligation is discarded, and validation then
     * runs exactly as in the first method.
     */
    public Mono<MassiveMaintenance> validationsApprovedMassiveMaintenance(MassiveMaintenance massiveMaintenance) {
        return Mono.just(massiveMaintenance)
                .flatMap(res -> obligationRepository.findById(res.getObligationId()))
                .switchIfEmpty(Mono.error(new MaintenanceException("No existe obligación.")))
                .flatMap(res ->  Mono.just(massiveMaintenance))
                .zipWhen(res ->  applyMaintenanceUseCase.validateMaintenance(res.getMaintenanceDetails(),
                        Collections.singletonList(res.getObligationId()),
                        LocalDate.now()))
                .flatMap(res ->  {
                    res.getT1().setIsValid(res.getT2());
                    return   Mono.just(res.getT1());
                });
    }

    /**
     * Uses the maintenance consecutive as the request key for massiveProcess on this one
     * obligation. It drains the resulting Flux and emits the unchanged record, so an error raised
     * by massiveProcess reaches the caller.
     */
    public Mono<MassiveMaintenance> validationsRateValidityHistory(MassiveMaintenance massiveMaintenance) {
        return Mono.just(massiveMaintenance)
                .flatMapMany(res -> editRateValidityHistoryUseCase.massiveProcess(
                        Collections.singletonList(res.getObligationId()),
                        res.getMaintenanceDetails(),
                        massiveMaintenance.getMaintenanceConsecutive()
                ) )
                .then(Mono.just(massiveMaintenance));
    }

}
