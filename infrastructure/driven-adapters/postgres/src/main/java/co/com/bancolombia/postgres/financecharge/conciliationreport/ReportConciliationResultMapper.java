/*
 * Two-way conversion between the domain conciliation result and its table row, exposed as a Spring
 * bean. The adapter calls toData before saving and toEntity on each row it returns.
 */
package co.com.bancolombia.postgres.financecharge.conciliationreport;

import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;

import org.mapstruct.Mapper;
import org.mapstruct.MappingConstants;

@Mapper(componentModel = MappingConstants.ComponentModel.SPRING)
public interface ReportConciliationResultMapper {
    ReportConciliationResultData toData(ReportConciliationResult reportConciliationResult);
    ReportConciliationResult toEntity(ReportConciliationResultData reportConciliationResultData);
}
