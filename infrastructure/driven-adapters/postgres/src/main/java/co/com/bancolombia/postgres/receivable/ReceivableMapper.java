/*
 * MapStruct contract converting between stored receivable rows and the Receivable domain model.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.Receivable;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ReceivableMapper {
    Receivable toEntity(ReceivableData receivableData);
    ReceivableData toData(Receivable receivable);
}
