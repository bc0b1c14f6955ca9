/*
 * Spring bean that copies accounting control collection records between the row type
 * AccountingControlCollectionData and the domain model AccountingControlCollection, in both
 * directions. Both methods fill the target's builder with the same seven fields: creation time,
 * nit, account number, value, nature, description and concept id. Any other field on either side
 * stays at the builder default.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingControlCollection;

import org.springframework.stereotype.Component;

@Component
public class AccountingControlCollectionMapperImpl implements AccountingControlCollectionMapper {

    @Override
    public AccountingControlCollectionData toData(AccountingControlCollection entity) {
        // A null input maps to null rather than to an empty object.
        if (entity == null) {
            return null;
        }

        AccountingControlCollectionData.AccountingControlCollectionDataBuilder builder = AccountingControlCollectionData.builder();

        builder.createdAt(entity.getCreatedAt());
        builder.nit(entity.getNit());
        builder.accountNumber(entity.getAccountNumber());
        builder.value(entity.getValue());
        builder.nature(entity.getNature());
        builder.description(entity.getDescription());
        builder.conceptId(entity.getConceptId());

        return builder.build();
    }

    @Override
    public AccountingControlCollection toEntity(AccountingControlCollectionData accountingControlCollectionData) {
        if (accountingControlCollectionData == null) {
            return null;
        }

        // The domain builder type takes two type parameters, so it is held with wildcards; build()
        // still returns an AccountingControlCollection.
        AccountingControlCollection.AccountingControlCollectionBuilder<?, ?> accountingControlCollection = AccountingControlCollection.builder();

        accountingControlCollection.createdAt(accountingControlCollectionData.getCreatedAt());
        accountingControlCollection.nit(accountingControlCollectionData.getNit());
        accountingControlCollection.accountNumber(accountingControlCollectionData.getAccountNumber());
        accountingControlCollection.value(accountingControlCollectionData.getValue());
        accountingControlCollection.nature(accountingControlCollectionData.getNature());
        accountingControlCollection.description(accountingControlCollectionData.getDescription());
        accountingControlCollection.conceptId(accountingControlCollectionData.getConceptId());

        return accountingControlCollection.build();
    }
}
