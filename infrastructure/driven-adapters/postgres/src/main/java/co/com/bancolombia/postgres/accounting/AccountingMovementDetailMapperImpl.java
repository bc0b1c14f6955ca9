/*
 * Implements the movement detail mapper by copying six fields (id, movement id, value, creation
 * time, nit and obligation id) between the domain object and the table row through each side's
 * builder. The two directions mirror each other, so a detail mapped to data and back keeps all six
 * fields. A field added to one type must be added to both methods to survive the round trip.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingMovementDetail;

import org.springframework.stereotype.Component;

@Component
public class AccountingMovementDetailMapperImpl implements AccountingMovementDetailMapper {

    @Override
    public AccountingMovementDetail toEntity(AccountingMovementDetailData accountingMovementDetailData) {
        // A null input returns null, and no builder is created.
        if ( accountingMovementDetailData == null ) {
            return null;
        }

        AccountingMovementDetail.AccountingMovementDetailBuilder accountingMovementDetail = AccountingMovementDetail.builder();

        // The id is copied as well, so the domain object carries the row's key.
        accountingMovementDetail.id( accountingMovementDetailData.getId() );
        accountingMovementDetail.movementId( accountingMovementDetailData.getMovementId() );
        accountingMovementDetail.value( accountingMovementDetailData.getValue() );
        accountingMovementDetail.createdAt( accountingMovementDetailData.getCreatedAt() );
        accountingMovementDetail.nit( accountingMovementDetailData.getNit() );
        accountingMovementDetail.obligationId( accountingMovementDetailData.getObligationId() );

        return accountingMovementDetail.build();
    }

    @Override
    public AccountingMovementDetailData toData(AccountingMovementDetail accountingMovementDetail) {
        // This null check mirrors the one in toEntity, so null passes through in both directions.
        if ( accountingMovementDetail == null ) {
            return null;
        }

        AccountingMovementDetailData.AccountingMovementDetailDataBuilder accountingMovementDetailData = AccountingMovementDetailData.builder();

        // Copying the id means the row keeps whatever id the domain object had, including null
        // when the detail has none yet.
        accountingMovementDetailData.id( accountingMovementDetail.getId() );
        accountingMovementDetailData.movementId( accountingMovementDetail.getMovementId() );
        accountingMovementDetailData.value( accountingMovementDetail.getValue() );
        accountingMovementDetailData.createdAt( accountingMovementDetail.getCreatedAt() );
        accountingMovementDetailData.nit( accountingMovementDetail.getNit() );
        accountingMovementDetailData.obligationId( accountingMovementDetail.getObligationId() );

        return accountingMovementDetailData.build();
    }
}
