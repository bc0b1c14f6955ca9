/*
 * MapStruct interface, exposed as a Spring bean, that copies fields by matching property names
 * between ViewObligationsForInstructionAppData and the domain ViewObligationsForInstructionApp in
 * both directions; under the IGNORE policy, target properties without a same-named source stay
 * unset with no build warning.
 */
package co.com.bancolombia.postgres.obligation.view.obligationsforinstructionapp;

import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface ViewObligationsForInstructionAppMapper {
    ViewObligationsForInstructionApp toEntity(ViewObligationsForInstructionAppData viewObligationsForInstructionAppData);

    ViewObligationsForInstructionAppData toData(ViewObligationsForInstructionApp viewObligationsForInstructionApp);
}
