/*
 * Converts between ViewAccountingMovementData and ViewAccountingMovement field by field, copying
 * the same eleven values each way: id, nature, product id, and the description and id of concept,
 * event, scenario and process. The domain object is assembled through its builder, and the data
 * object through its no-argument constructor and setters. Both methods turn null input into null
 * output instead of throwing.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovement;

import org.springframework.stereotype.Component;

@Component
public class ViewAccountingMovementMapperImpl implements ViewAccountingMovementMapper {

    @Override
    public ViewAccountingMovement toEntity(ViewAccountingMovementData accountingMovementData) {
        // Reactor never emits null elements, so a call from a Flux map never takes this branch.
        if (accountingMovementData == null) {
            return null;
        }

        // A field added to either class has to be copied here and again in toData, or it stays
        // unset after conversion.
        ViewAccountingMovement.ViewAccountingMovementBuilder viewAccountingMovement = ViewAccountingMovement.builder();

        // Values are copied as references without transformation, so nulls in the row pass
        // straight into the model.
        viewAccountingMovement.id(accountingMovementData.getId());
        viewAccountingMovement.conceptDescription(accountingMovementData.getConceptDescription());
        viewAccountingMovement.conceptId(accountingMovementData.getConceptId());
        viewAccountingMovement.nature(accountingMovementData.getNature());
        viewAccountingMovement.eventDescription(accountingMovementData.getEventDescription());
        viewAccountingMovement.eventId(accountingMovementData.getEventId());
        viewAccountingMovement.scenarioDescription(accountingMovementData.getScenarioDescription());
        viewAccountingMovement.scenarioId(accountingMovementData.getScenarioId());
        viewAccountingMovement.processDescription(accountingMovementData.getProcessDescription());
        viewAccountingMovement.processId(accountingMovementData.getProcessId());
        viewAccountingMovement.productId(accountingMovementData.getProductId());

        return viewAccountingMovement.build();
    }

    @Override
    public ViewAccountingMovementData toData(ViewAccountingMovement viewAccountingMovement) {
        if (viewAccountingMovement == null) {
            return null;
        }

        // The data side has no builder here. It is filled by setters on a freshly constructed
        // instance.
        ViewAccountingMovementData viewAccountingMovementData = new ViewAccountingMovementData();

        viewAccountingMovementData.setId(viewAccountingMovement.getId());
        viewAccountingMovementData.setConceptDescription(viewAccountingMovement.getConceptDescription());
        viewAccountingMovementData.setConceptId(viewAccountingMovement.getConceptId());
        viewAccountingMovementData.setNature(viewAccountingMovement.getNature());
        viewAccountingMovementData.setEventDescription(viewAccountingMovement.getEventDescription());
        viewAccountingMovementData.setEventId(viewAccountingMovement.getEventId());
        viewAccountingMovementData.setScenarioDescription(viewAccountingMovement.getScenarioDescription());
        viewAccountingMovementData.setScenarioId(viewAccountingMovement.getScenarioId());
        viewAccountingMovementData.setProcessDescription(viewAccountingMovement.getProcessDescription());
        viewAccountingMovementData.setProcessId(viewAccountingMovement.getProcessId());
        // The id is copied too, so a converted model keeps the same row identity when it is turned
        // back into data.
        viewAccountingMovementData.setProductId(viewAccountingMovement.getProductId());

        return viewAccountingMovementData;
    }
}
