/*
 * Contract for converting between the domain BusinessRelations model and its table row, exposed as
 * a Spring bean for injection.
 */
package co.com.bancolombia.postgres.businessrelations;

import co.com.bancolombia.model.businessrelations.BusinessRelations;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BusinessRelationsMapper {
    BusinessRelations toEntity(BusinessRelationsData businessRelationsData);
    BusinessRelationsData toData(BusinessRelations businessRelations);
}
