/*
 * Declares two-way conversion between the process-log domain model and its table row, exposed as a
 * Spring bean.
 */
package co.com.bancolombia.postgres.processlog;

import co.com.bancolombia.model.processlog.ProcessLogV2;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ProcessLogV2Mapper {
    ProcessLogV2 toModel(ProcessLogV2Data processLogV2Data);
    ProcessLogV2Data toData(ProcessLogV2 processLogV2);
}
