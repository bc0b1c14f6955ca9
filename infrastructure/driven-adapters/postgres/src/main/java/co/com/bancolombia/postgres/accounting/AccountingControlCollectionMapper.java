/*
 * Declares two-way conversion between the domain AccountingControlCollection and this row class;
 * MapStruct generates a Spring bean that matches fields by name.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingControlCollection;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface AccountingControlCollectionMapper {

    AccountingControlCollectionData toData(AccountingControlCollection accountingControlCollection);

    AccountingControlCollection toEntity(AccountingControlCollectionData accountingControlCollectionData);

}
