package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovement;

import org.springframework.stereotype.Component;

@Component
public class ViewAccountingMovementMapperImpl implements ViewAccountingMovementMapper {

    @Override
    public ViewAccountingMovement toEntity(ViewAccountingMovementData accountingMovementData) {
        if (accountingMovementData == null) {
            return null;
        }

        ViewAccountingMovement.ViewAccountingMovementBuilder viewAccountingMovement = ViewAccountingMovement.builder();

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
    public ViewAccountingMovementData toData(ViewAccountingMovement conceptmovement) {
        if (conceptmovement == null) {
            return null;
        }

        ViewAccountingMovementData viewAccountingMovementData = new ViewAccountingMovementData();

        viewAccountingMovementData.setId(conceptmovement.getId());
        viewAccountingMovementData.setConceptDescription(conceptmovement.getConceptDescription());
        viewAccountingMovementData.setConceptId(conceptmovement.getConceptId());
        viewAccountingMovementData.setNature(conceptmovement.getNature());
        viewAccountingMovementData.setEventDescription(conceptmovement.getEventDescription());
        viewAccountingMovementData.setEventId(conceptmovement.getEventId());
        viewAccountingMovementData.setScenarioDescription(conceptmovement.getScenarioDescription());
        viewAccountingMovementData.setScenarioId(conceptmovement.getScenarioId());
        viewAccountingMovementData.setProcessDescription(conceptmovement.getProcessDescription());
        viewAccountingMovementData.setProcessId(conceptmovement.getProcessId());
        viewAccountingMovementData.setProductId(conceptmovement.getProductId());

        return viewAccountingMovementData;
    }
}
