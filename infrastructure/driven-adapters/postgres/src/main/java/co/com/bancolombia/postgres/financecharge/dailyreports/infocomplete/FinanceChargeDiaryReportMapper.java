/*
 * Converts daily finance-charge report records in both directions between the Postgres data class
 * and the domain model.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports.infocomplete;

import co.com.bancolombia.model.financecharge.dailyreports.financechargediaryreport.FinanceChargeDiaryReport;

import org.mapstruct.Mapper;

/**
 * MapStruct generates this interface's implementation at build time by matching properties by
 * name, and registers it as an injectable Spring bean.
 */
@Mapper(componentModel = "spring")
public interface FinanceChargeDiaryReportMapper {

    FinanceChargeDiaryReport toModel(FinanceChargeDiaryReportData financeChargeDiaryReportData);

    FinanceChargeDiaryReportData toData(FinanceChargeDiaryReport financeChargesDiaryReport);

}
