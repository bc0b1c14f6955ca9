/*
 * Declares the two-way conversion between the domain ViewObligationReport and its persistence row,
 * as a Spring-injectable mapper ignoring unmatched target properties.
 */
package co.com.bancolombia.postgres.obligation.view;

import co.com.bancolombia.model.obligation.ViewObligationReport;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface ViewObligationReportMapper {
    ViewObligationReport toEntity(ViewObligationReportData obligationData);

    ViewObligationReportData toData(ViewObligationReport obligation);
}
