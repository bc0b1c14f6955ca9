/*
 * MapStruct converts between this row model and the domain ViewObligation as a Spring bean, and it
 * skips unmatched target properties without reporting them.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface ViewObligationMapper {
    ViewObligation toEntity(ViewObligationData viewObligationData);
    ViewObligationData toData(ViewObligation viewObligation);
}
