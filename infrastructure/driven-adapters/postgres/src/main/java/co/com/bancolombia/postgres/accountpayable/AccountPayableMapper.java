/*
 * Declares the two-way conversion between account payable domain objects and their database rows,
 * registered as a Spring bean.
 */
package co.com.bancolombia.postgres.accountpayable;

import co.com.bancolombia.model.accountpayable.AccountPayable;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface AccountPayableMapper {

    AccountPayable toEntity(AccountPayableData accountPayableData);

    AccountPayableData toData(AccountPayable accountPayable);

}
