/*
 * Declares two-way conversion between the domain process-control model and its table row,
 * registered as a Spring bean so adapters can inject it.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", typeConversionPolicy = ReportingPolicy.WARN)
public interface RateObligationAutomaticControlMapper {

    ProcessObligationAutomaticControl toEntity(ProcessObligationAutomaticControlData data);

    ProcessObligationAutomaticControlData toData(ProcessObligationAutomaticControl entity);
}
