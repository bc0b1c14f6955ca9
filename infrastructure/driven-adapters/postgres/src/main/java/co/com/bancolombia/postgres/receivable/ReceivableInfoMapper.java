/*
 * MapStruct contract converting between the stored receivable-with-paid-total row and its domain
 * model.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.receivable.ReceivableInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ReceivableInfoMapper {
    ReceivableInfo toEntity(ReceivableInfoData receivableInfoData);
    ReceivableInfoData toData(ReceivableInfo receivableInfo);
}
