/*
 * Declares the two-way conversion between the balance table row and the domain AccountingBalance,
 * for injection into the adapter.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingBalance;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface AccountingBalanceMapper {

    AccountingBalance toEntity(AccountingBalanceData accountingBalanceData);

    AccountingBalanceData toData(AccountingBalance accountingBalance);

}
