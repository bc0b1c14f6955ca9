/*
 * Declares conversion both ways between the domain ControlPaymentApplication and
 * ControlPaymentApplicationData, registered as a Spring component for injection.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ControlPaymentApplication;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ControlPaymentApplicationMapper {
    ControlPaymentApplication toEntity(ControlPaymentApplicationData data);
    ControlPaymentApplicationData toData(ControlPaymentApplication entity);
}
