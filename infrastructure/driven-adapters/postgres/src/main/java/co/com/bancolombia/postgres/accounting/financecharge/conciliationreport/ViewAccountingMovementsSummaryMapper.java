/*
 * Declares two-way conversion for summary records. toModel turns a row into the domain summary and
 * toData does the reverse. The implementation is registered as a Spring bean.
 */
package co.com.bancolombia.postgres.accounting.financecharge.conciliationreport;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ViewAccountingMovementsSummaryMapper {
    ViewAccountingMovementsSummary toModel(ViewAccountingMovementsSummaryData viewAccountingMovementsSummaryData);
    ViewAccountingMovementsSummaryData toData(ViewAccountingMovementsSummary viewAccountingMovementsSummary);
}
