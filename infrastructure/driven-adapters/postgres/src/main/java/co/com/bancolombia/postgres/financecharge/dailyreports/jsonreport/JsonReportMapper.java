/*
 * Declares the MapStruct mapping between the domain JSON report and its persistence row,
 * registered as a Spring bean.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.jsonreport;

import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.JsonReport;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface JsonReportMapper {

    JsonReport toEntity(JsonReportData jsonReportData);

    JsonReportData toData(JsonReport jsonReport);
}
