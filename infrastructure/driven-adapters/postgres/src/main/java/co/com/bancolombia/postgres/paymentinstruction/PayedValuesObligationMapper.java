/*
 * MapStruct contract converting between the PayedValuesObligationData row and the domain
 * PayedValuesObligation, in both directions.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

/**
 * Unmatched target properties are skipped without a warning or error.
 */
@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface PayedValuesObligationMapper {

    PayedValuesObligation toEntity(PayedValuesObligationData payedValuesObligationData);

    PayedValuesObligationData toData(PayedValuesObligation payedValuesObligation);
}
