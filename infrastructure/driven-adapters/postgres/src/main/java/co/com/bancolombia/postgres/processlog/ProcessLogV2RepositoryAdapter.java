/*
 * Converts process-log domain objects to and from table rows around the reactive repository.
 * Writes map the model to a row, save it and map the stored row back. Reads map any row found and
 * fall back to a builder-made ProcessLogV2 instead of completing empty.
 */
package co.com.bancolombia.postgres.processlog;

import co.com.bancolombia.model.processlog.ProcessLogV2;
import co.com.bancolombia.model.processlog.gateways.ProcessLogV2Repository;

import java.time.LocalDate;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class ProcessLogV2RepositoryAdapter implements ProcessLogV2Repository {

    private final ProcessLogV2DataRepository processLogV2DataRepository;
    private final ProcessLogV2Mapper processLogV2Mapper;

    @Override
    public Mono<ProcessLogV2> saveProcessLog(ProcessLogV2 processLog) {
        return processLogV2DataRepository.save(processLogV2Mapper.toData(processLog))
                .map(processLogV2Mapper::toModel);
    }

    public Mono<ProcessLogV2> updateProcessLog(ProcessLogV2 processLog) {
        // Identical to saveProcessLog. Spring Data's save decides from the mapped row whether to
        // insert or update.
        return processLogV2DataRepository.save(processLogV2Mapper.toData(processLog))
                .map(processLogV2Mapper::toModel);
    }

    public Mono<ProcessLogV2> getByProcessNameAndDate(String processName, LocalDate processDate) {
        return processLogV2DataRepository.getByNameAndDate(processName, processDate)
                .map(processLogV2Mapper::toModel)
                .defaultIfEmpty(ProcessLogV2.builder().build());
    }

    @Override
    public Mono<ProcessLogV2> getLastByProcessName(String processName) {
        return processLogV2DataRepository.getLastByName(processName)
                .map(processLogV2Mapper::toModel)
                .defaultIfEmpty(ProcessLogV2.builder().build());
    }

}
