/*
 * Declares the two-way conversion between the receivable control model and its database row type,
 * exposed as a Spring bean for the postgres adapters.
 */
package co.com.bancolombia.postgres.accounting.paymentapplicationcontrolreport;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ReceivableForControlMapper {

  ReceivableForControl toEntity(ReceivableForControlData paymentApplicationControlReportData);

  ReceivableForControlData toData(ReceivableForControl paymentApplicationControlReport);
}
