/*
 * Stores and reads control records of automatic obligation processes, found by process name and
 * date, by name and status, or by id. It maps between domain controls and
 * ProcessObligationAutomaticControlData through the mapper. Both update methods read the stored
 * row first and copy only some fields onto it before saving, so the fields they do not copy keep
 * their stored values.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.model.obligation.gateways.ProcessObligationAutomaticControlRepository;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ProcessObligationAutomaticControlAdapter implements ProcessObligationAutomaticControlRepository {
    private final RateObligationAutomaticControlDateRepository rateObligationAutomaticControlDateRepository;
    private final RateObligationAutomaticControlMapper mapper;

    private Mono<ProcessObligationAutomaticControlData> findByDate(String name, LocalDate date) {
        return this.rateObligationAutomaticControlDateRepository.findByNameAndDate(name, date);
    }

    /**
     * Empty when no row has that name and date; storage errors become TechnicalException.
     */
    @Override
    public Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticDate(String name, LocalDate date) {
        return findByDate(name, date).map(mapper::toEntity)
                .onErrorResume(e -> Mono.error(new TechnicalException(e.getMessage())));
    }

    @Override
    public Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticStatus(String name, ProcessObligationAutomaticControl.STATUS status) {
        return rateObligationAutomaticControlDateRepository
                .findByNameAndStatus(name, status.name()).map(mapper::toEntity);
    }

    /**
     * Upsert by process name and date: an existing row gets the control's end date, status and
     * message log, otherwise the whole control is mapped into a new row. mapper.toData runs on
     * every call, even when a row is found, because the switchIfEmpty argument is built eagerly.
     */
    @Override
    public Mono<ProcessObligationAutomaticControl> updateRateObligationProcessToday(ProcessObligationAutomaticControl control) {
        return findByDate(control.getProcessName(), control.getProcessDate())
                .doOnNext(rateObligationAutomaticControlData -> {
                    rateObligationAutomaticControlData.setProcessDateFin(control.getProcessDateFin());
                    rateObligationAutomaticControlData.setProcessStatus(control.getProcessStatus());
                    rateObligationAutomaticControlData.setMessageLog(control.getMessageLog());
                })
                .switchIfEmpty(Mono.just(mapper.toData(control)))
                .flatMap(rateObligationAutomaticControlDateRepository::save)
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    /**
     * Changes only the status and message log of the row with the control's id; if no row has that
     * id the result is empty and nothing is saved.
     */
    @Override
    public Mono<ProcessObligationAutomaticControl> updateObligationProcessStatus(ProcessObligationAutomaticControl processObligationAutomaticControl) {
        return rateObligationAutomaticControlDateRepository.findById(processObligationAutomaticControl.getId())
                .map(processObligationAutomaticControlData -> {
                    processObligationAutomaticControlData.setProcessStatus(processObligationAutomaticControl.getProcessStatus());
                    processObligationAutomaticControlData.setMessageLog(processObligationAutomaticControl.getMessageLog());
                    return processObligationAutomaticControlData;
                })
                .flatMap(rateObligationAutomaticControlDateRepository::save)
                .map(mapper::toEntity);
    }

    @Override
    public Mono<LocalDate> getDate( ProcessObligationAutomaticControl control) {
        // Only the process name of the control is used; the answer is the latest process date the
        // repository finds for it.
        return rateObligationAutomaticControlDateRepository.getMaxDateProcess(control.getProcessName());
    }

    @Override
    public Mono<ProcessObligationAutomaticControl> create(ProcessObligationAutomaticControl control) {
        return this.rateObligationAutomaticControlDateRepository.save(mapper.toData(control))
                .map(mapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }
}
