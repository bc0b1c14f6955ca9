/*
 * Implements the domain PaybackDraftRepository on top of PaybackDraftDataRepository. Domain
 * objects go through the mapper to rows before each save. Each emitted row is mapped back to a
 * domain PaybackDraft before it reaches callers. Reads follow the same pattern, with two
 * exceptions: the shared discount lookup substitutes zero, and the count is returned unchanged.
 */
package co.com.bancolombia.postgres.paybackdraft;

import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Adapter/Implementation of PaybackDraftRepository
 */
@Repository
@RequiredArgsConstructor
public class PaybackDraftRepositoryAdapter implements PaybackDraftRepository {

    private final PaybackDraftDataRepository paybackDraftDataRepository;
    private final PaybackDraftMapper paybackDraftMapper;

    /**
     * Insert or update is decided by the id. The returned draft comes from the saved row, so it
     * carries any generated id.
     */
    public Mono<PaybackDraft> savePaybackDraft(PaybackDraft paybackDraft) {
        return paybackDraftDataRepository.save(paybackDraftMapper.toData(paybackDraft))
                .map(paybackDraftMapper::toEntity);
    }

    public Mono<PaybackDraft> findByPaymentInstruction(Long paymentInstructionId) {
        return paybackDraftDataRepository.findAllByPaymentInstructionId(paymentInstructionId)
                .map(paybackDraftMapper::toEntity);
    }

    public Flux<PaybackDraft> findAllByid(List<Long> ids) {
        return paybackDraftDataRepository.findAllById(ids)
                .flatMap(payback -> Flux.just(paybackDraftMapper.toEntity(payback)));
    }

    /**
     * Looking the row up first means an unknown id yields an empty Mono and nothing is written.
     * The found row is then replaced wholesale by the given draft, so null fields in the input
     * overwrite the stored values.
     */
    public Mono<PaybackDraft> updatePaybackDraft(PaybackDraft paybackDraft) {
        return paybackDraftDataRepository.findById(paybackDraft.getId())
                .flatMap(pb -> {
                    pb = paybackDraftMapper.toData(paybackDraft);
                    return paybackDraftDataRepository.save(pb);
                })
                .map(paybackDraftMapper::toEntity);
    }

    /**
     * Every row of the maintenance is overwritten with the input's values, keeping only its own
     * id. The input object is mutated with each row's id before toData copies it. The result is
     * the row that finished saving last, because flatMap may complete saves out of order. With
     * rows 7 and 9, both are saved and either may be returned. If no row exists, nothing is saved
     * and the Mono is empty.
     */
    public Mono<PaybackDraft> updatePaybackDraftByMaintenance(PaybackDraft paybackDraft) {
        return paybackDraftDataRepository.findAllByIdMaintenance(paybackDraft.getIdMaintenance())
                .map(paybackDraftData -> {
                    paybackDraft.setId(paybackDraftData.getId());
                    return paybackDraftMapper.toData(paybackDraft);
                })
                .flatMap(paybackDraftDataRepository::save)
                .map(paybackDraftMapper::toEntity)
                .takeLast(1)
                .next();
    }

    /**
     * log() writes each reactive signal to the Reactor logger before mapping.
     */
    public Flux<PaybackDraft> findPaybackDraftByMaintenance(Long maintenanceId) {
        return paybackDraftDataRepository.findAllByIdMaintenance(maintenanceId)
                .log()
                .map(paybackDraftMapper::toEntity);
    }

    public Mono<PaybackDraft> findPaybackDraftByIdMaintenance(Long maintenanceId) {
        return paybackDraftDataRepository.findPaybackDraftByIdMaintenance(maintenanceId)
                .map(paybackDraftMapper::toEntity);
    }

    /**
     * A missing draft becomes zero, so callers get a number instead of an empty Mono.
     */
    public Mono<BigDecimal> findSharedDiscountValueByObligationId(Long obligationId) {
        return paybackDraftDataRepository.findSharedDiscountValueByObligationId(obligationId)
                .map(value -> {
                    if (value != null) {
                        return value;
                    } else {
                        return BigDecimal.ZERO;
                    }
                })
                .defaultIfEmpty(BigDecimal.ZERO);
    }

    public Mono<PaybackDraft> findByPaymentId(Long paymentId) {
        return paybackDraftDataRepository.findByPaymentId(paymentId)
                .map(paybackDraftMapper::toEntity);
    }

    public Mono<PaybackDraft> findByObligationIdAndState(Long obligationId, String state){
        return paybackDraftDataRepository.findByObligationIdAndState(obligationId,state)
                .map(paybackDraftMapper::toEntity);
    }

    /**
     * Each emitted draft holds only a client id and summed values; the other fields are null.
     */
    public Flux<PaybackDraft> getAllPaybackDraftsPedingAllClients() {
        return paybackDraftDataRepository.getAllPaybackDraftsPedingAllClients()
                .log()
                .map(paybackDraftMapper::toEntity);
    }

    /**
     * This is the only method returning the raw query result without mapping.
     */
    public Mono<Long> findCountByObligationIdAndState(Long obligationId, String state){
        return paybackDraftDataRepository.findCountByObligationIdAndState(obligationId,state);
    }
}
