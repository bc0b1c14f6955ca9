/*
 * Copies the same six fields between the persistence row and the domain report, in both
 * directions, with no conversion or defaulting of any field.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.jsonreport;

import co.com.bancolombia.model.financecharge.dailyreports.jsonreport.JsonReport;

import org.springframework.stereotype.Component;

@Component
public class JsonReportMapperImpl implements JsonReportMapper {

    @Override
    public JsonReport toEntity(JsonReportData jsonReportData) {
        // A null row maps to null rather than to an empty report, so callers must handle a null
        // result.
        if (jsonReportData == null) {
            return null;
        }

        // The domain report is built through its builder, while the row below uses its no-arg
        // constructor and setters.
        JsonReport.JsonReportBuilder jsonReport = JsonReport.builder();

        jsonReport.id(jsonReportData.getId());
        jsonReport.startDate(jsonReportData.getStartDate());
        jsonReport.endDate(jsonReportData.getEndDate());
        jsonReport.description(jsonReportData.getDescription());
        jsonReport.createdAt(jsonReportData.getCreatedAt());
        jsonReport.jsonData(jsonReportData.getJsonData());

        return jsonReport.build();
    }

    @Override
    public JsonReportData toData(JsonReport jsonReport) {
        if (jsonReport == null) {
            return null;
        }

        // A field added to both types must also be copied here, or it is silently dropped when
        // mapping.
        JsonReportData jsonReportData = new JsonReportData();

        jsonReportData.setId(jsonReport.getId());
        jsonReportData.setStartDate(jsonReport.getStartDate());
        jsonReportData.setEndDate(jsonReport.getEndDate());
        jsonReportData.setDescription(jsonReport.getDescription());
        jsonReportData.setCreatedAt(jsonReport.getCreatedAt());
        jsonReportData.setJsonData(jsonReport.getJsonData());

        return jsonReportData;
    }
}
