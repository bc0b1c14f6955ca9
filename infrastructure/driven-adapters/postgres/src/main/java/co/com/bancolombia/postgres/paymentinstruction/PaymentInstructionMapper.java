/*
 * Declares both conversions between the domain PaymentInstruction and its table row; unmapped
 * target fields are ignored rather than reported.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface PaymentInstructionMapper {
    PaymentInstruction toEntity(PaymentInstructionData data);

    PaymentInstructionData toData(PaymentInstruction entity);
}
