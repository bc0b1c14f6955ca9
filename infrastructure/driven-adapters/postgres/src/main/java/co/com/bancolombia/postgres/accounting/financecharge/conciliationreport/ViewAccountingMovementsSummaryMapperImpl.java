/*
 * Copies the thirteen summary fields between ViewAccountingMovementsSummaryData and
 * ViewAccountingMovementsSummary, building each side through its Lombok-style builder. Both
 * directions return null for null input and otherwise copy every value unchanged, so a round trip
 * through toData and toModel gives back the same field values. The mapper does no validation or
 * formatting; it only moves values.
 */
package co.com.bancolombia.postgres.accounting.financecharge.conciliationreport;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;

import org.springframework.stereotype.Component;

@Component
public class ViewAccountingMovementsSummaryMapperImpl implements ViewAccountingMovementsSummaryMapper {
    @Override
    public ViewAccountingMovementsSummary toModel(ViewAccountingMovementsSummaryData viewAccountingMovementsSummaryData) {
        // Null in gives null out, which keeps a missing source from becoming an empty summary.
        if ( viewAccountingMovementsSummaryData == null ) {
            return null;
        }

        // Any field the model builder has beyond the thirteen set below is left at its builder
        // default.
        ViewAccountingMovementsSummary.ViewAccountingMovementsSummaryBuilder viewAccountingMovementsSummary = ViewAccountingMovementsSummary.builder();

        viewAccountingMovementsSummary.id( viewAccountingMovementsSummaryData.getId() );
        viewAccountingMovementsSummary.movementId( viewAccountingMovementsSummaryData.getMovementId() );
        viewAccountingMovementsSummary.product( viewAccountingMovementsSummaryData.getProduct() );
        viewAccountingMovementsSummary.process( viewAccountingMovementsSummaryData.getProcess() );
        viewAccountingMovementsSummary.event( viewAccountingMovementsSummaryData.getEvent() );
        // The spelling scenery matches on both classes. Renaming it on one side only would break
        // this line at compile time.
        viewAccountingMovementsSummary.scenery( viewAccountingMovementsSummaryData.getScenery() );
        viewAccountingMovementsSummary.account( viewAccountingMovementsSummaryData.getAccount() );
        viewAccountingMovementsSummary.type( viewAccountingMovementsSummaryData.getType() );
        viewAccountingMovementsSummary.concept( viewAccountingMovementsSummaryData.getConcept() );
        // BigDecimal is immutable, so model and row sharing one instance cannot alter each other's
        // amount.
        viewAccountingMovementsSummary.value( viewAccountingMovementsSummaryData.getValue() );
        // LocalDateTime is immutable as well, and it is passed through without any zone
        // conversion.
        viewAccountingMovementsSummary.createdAt( viewAccountingMovementsSummaryData.getCreatedAt() );
        viewAccountingMovementsSummary.obligationId( viewAccountingMovementsSummaryData.getObligationId() );
        viewAccountingMovementsSummary.nit( viewAccountingMovementsSummaryData.getNit() );

        return viewAccountingMovementsSummary.build();
    }

    @Override
    public ViewAccountingMovementsSummaryData toData(ViewAccountingMovementsSummary viewAccountingMovementsSummary) {
        // This mirrors toModel's null rule, so converting a null model yields no row.
        if ( viewAccountingMovementsSummary == null ) {
            return null;
        }

        // The data class gets this builder from its @Builder annotation. Removing that annotation
        // would stop this method from compiling.
        ViewAccountingMovementsSummaryData.ViewAccountingMovementsSummaryDataBuilder viewAccountingMovementsSummaryData = ViewAccountingMovementsSummaryData.builder();

        // Copying the id lets a persisted summary keep its row identity. A null id leaves the key
        // unset on the resulting data object.
        viewAccountingMovementsSummaryData.id( viewAccountingMovementsSummary.getId() );
        viewAccountingMovementsSummaryData.movementId( viewAccountingMovementsSummary.getMovementId() );
        viewAccountingMovementsSummaryData.product( viewAccountingMovementsSummary.getProduct() );
        viewAccountingMovementsSummaryData.process( viewAccountingMovementsSummary.getProcess() );
        viewAccountingMovementsSummaryData.event( viewAccountingMovementsSummary.getEvent() );
        viewAccountingMovementsSummaryData.scenery( viewAccountingMovementsSummary.getScenery() );
        viewAccountingMovementsSummaryData.account( viewAccountingMovementsSummary.getAccount() );
        viewAccountingMovementsSummaryData.type( viewAccountingMovementsSummary.getType() );
        viewAccountingMovementsSummaryData.concept( viewAccountingMovementsSummary.getConcept() );
        // The same BigDecimal instance flows back unchanged, with no scaling or rounding.
        viewAccountingMovementsSummaryData.value( viewAccountingMovementsSummary.getValue() );
        viewAccountingMovementsSummaryData.createdAt( viewAccountingMovementsSummary.getCreatedAt() );
        viewAccountingMovementsSummaryData.obligationId( viewAccountingMovementsSummary.getObligationId() );
        // nit is the final field. Adding a field to the entity requires a matching line here and
        // in toModel.
        viewAccountingMovementsSummaryData.nit( viewAccountingMovementsSummary.getNit() );

        return viewAccountingMovementsSummaryData.build();
    }
}
