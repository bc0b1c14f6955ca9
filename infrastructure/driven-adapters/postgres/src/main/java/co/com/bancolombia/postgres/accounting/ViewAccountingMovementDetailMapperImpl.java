/*
 * Copies the five fields of a grouped movement total between the row type and the domain model.
 * One direction goes through the domain builder and the other through setters, and null input
 * yields null.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetail;

import org.springframework.stereotype.Component;

@Component
public class ViewAccountingMovementDetailMapperImpl implements ViewAccountingMovementDetailMapper {

    @Override
    public ViewAccountingMovementDetail toEntity(ViewAccountingMovementDetailData viewAccountingMovementDetailData) {
        // Avoids a NullPointerException from the getters when no row is given.
        if (viewAccountingMovementDetailData == null) {
            return null;
        }

        ViewAccountingMovementDetail.ViewAccountingMovementDetailBuilder viewAccountingMovementDetail = ViewAccountingMovementDetail.builder();

        // Here value is the SUM produced by the grouping query, copied unchanged.
        viewAccountingMovementDetail.value(viewAccountingMovementDetailData.getValue());
        // Date only, matching the date parameter that filtered the query.
        viewAccountingMovementDetail.createdAt(viewAccountingMovementDetailData.getCreatedAt());
        viewAccountingMovementDetail.nit(viewAccountingMovementDetailData.getNit());
        viewAccountingMovementDetail.nature(viewAccountingMovementDetailData.getNature());
        viewAccountingMovementDetail.accountNumber(viewAccountingMovementDetailData.getAccountNumber());

        return viewAccountingMovementDetail.build();
    }

    /**
     * Reverse direction, from the domain model to a row object.
     */
    @Override
    public ViewAccountingMovementDetailData toData(ViewAccountingMovementDetail viewAccountingMovementDetail) {
        if (viewAccountingMovementDetail == null) {
            return null;
        }

        // An empty row object filled by the five setters below; any field not set stays null.
        ViewAccountingMovementDetailData viewAccountingMovementDetailData = new ViewAccountingMovementDetailData();

        viewAccountingMovementDetailData.setValue(viewAccountingMovementDetail.getValue());
        viewAccountingMovementDetailData.setCreatedAt(viewAccountingMovementDetail.getCreatedAt());
        viewAccountingMovementDetailData.setNit(viewAccountingMovementDetail.getNit());
        viewAccountingMovementDetailData.setNature(viewAccountingMovementDetail.getNature());
        viewAccountingMovementDetailData.setAccountNumber(viewAccountingMovementDetail.getAccountNumber());

        return viewAccountingMovementDetailData;
    }
}
