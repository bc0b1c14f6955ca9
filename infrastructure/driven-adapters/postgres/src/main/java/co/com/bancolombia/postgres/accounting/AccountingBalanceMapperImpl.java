/*
 * Implements AccountingBalanceMapper as a Spring component by copying the eight fields one to one
 * through builders, in both directions. No value is converted or checked, so nulls inside a source
 * object pass through unchanged. A field added to either class is dropped silently until it is
 * copied in both methods here.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingBalance;

import org.springframework.stereotype.Component;

@Component
public class AccountingBalanceMapperImpl implements AccountingBalanceMapper {

    @Override
    public AccountingBalance toEntity(AccountingBalanceData accountingBalanceData) {
        // A null row gives null rather than an empty domain object.
        if ( accountingBalanceData == null ) {
            return null;
        }

        // The builder collects every copied field and build creates the object once; any source
        // field left unset stays null in the result.
        AccountingBalance.AccountingBalanceBuilder accountingBalance = AccountingBalance.builder();

        accountingBalance.id( accountingBalanceData.getId() );
        accountingBalance.accountNumber( accountingBalanceData.getAccountNumber() );
        accountingBalance.value( accountingBalanceData.getValue() );
        accountingBalance.createdAt( accountingBalanceData.getCreatedAt() );
        accountingBalance.nit( accountingBalanceData.getNit() );
        accountingBalance.nature( accountingBalanceData.getNature() );
        accountingBalance.movementValue( accountingBalanceData.getMovementValue() );
        accountingBalance.lastUpdate( accountingBalanceData.getLastUpdate() );

        return accountingBalance.build();
    }

    @Override
    public AccountingBalanceData toData(AccountingBalance accountingBalance) {
        // Same null rule as toEntity. A domain object without an id maps to a row without one,
        // which save then inserts.
        if ( accountingBalance == null ) {
            return null;
        }

        AccountingBalanceData.AccountingBalanceDataBuilder accountingBalanceData = AccountingBalanceData.builder();

        accountingBalanceData.id( accountingBalance.getId() );
        accountingBalanceData.accountNumber( accountingBalance.getAccountNumber() );
        accountingBalanceData.value( accountingBalance.getValue() );
        accountingBalanceData.createdAt( accountingBalance.getCreatedAt() );
        accountingBalanceData.nit( accountingBalance.getNit() );
        accountingBalanceData.nature( accountingBalance.getNature() );
        accountingBalanceData.movementValue( accountingBalance.getMovementValue() );
        accountingBalanceData.lastUpdate( accountingBalance.getLastUpdate() );

        return accountingBalanceData.build();
    }
}
