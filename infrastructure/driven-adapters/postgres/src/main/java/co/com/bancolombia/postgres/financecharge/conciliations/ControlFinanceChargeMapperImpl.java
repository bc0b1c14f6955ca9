/*
 * Converts ControlFinanceCharge in both directions: toData copies a domain charge into a new
 * ControlFinanceChargeData through setters, and toEntity rebuilds the domain object through its
 * builder. The only field that changes type is financeChargeTypeId, which longValue turns into a
 * Long for storage and intValue narrows back on the way out. A null input returns null in both
 * directions, and the class keeps no state.
 */
package co.com.bancolombia.postgres.financecharge.conciliations;

import co.com.bancolombia.model.financecharge.ControlFinanceCharge;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so it is injected wherever ControlFinanceChargeMapper is required.
 */
@Component
public class ControlFinanceChargeMapperImpl implements ControlFinanceChargeMapper {

    @Override
    public ControlFinanceChargeData toData(ControlFinanceCharge controlFinanceCharge) {
        // A null charge maps to null, so callers must check the result before saving.
        if (controlFinanceCharge == null) {
            return null;
        }

        ControlFinanceChargeData controlFinanceChargeData = new ControlFinanceChargeData();

        controlFinanceChargeData.setId(controlFinanceCharge.getId());
        controlFinanceChargeData.setObligationId(controlFinanceCharge.getObligationId());
        // The null check avoids unboxing a missing type id; when the id is absent, the Long field
        // stays null. A type id of 3 is stored as 3L.
        if (controlFinanceCharge.getFinanceChargeTypeId() != null) {
            controlFinanceChargeData.setFinanceChargeTypeId(controlFinanceCharge.getFinanceChargeTypeId().longValue());
        }
        controlFinanceChargeData.setCreatedAt(controlFinanceCharge.getCreatedAt());
        controlFinanceChargeData.setRate(controlFinanceCharge.getRate());
        // value ends up in the finance_charge_value column because of the mapping on the data
        // class.
        controlFinanceChargeData.setValue(controlFinanceCharge.getValue());
        controlFinanceChargeData.setPrincipalBalance(controlFinanceCharge.getPrincipalBalance());
        controlFinanceChargeData.setDaysNumber(controlFinanceCharge.getDaysNumber());
        controlFinanceChargeData.setProcessType(controlFinanceCharge.getProcessType());
        controlFinanceChargeData.setUuid(controlFinanceCharge.getUuid());
        controlFinanceChargeData.setDocumentNumber(controlFinanceCharge.getDocumentNumber());
        controlFinanceChargeData.setObligationNumber(controlFinanceCharge.getObligationNumber());

        return controlFinanceChargeData;
    }

    @Override
    public ControlFinanceCharge toEntity(ControlFinanceChargeData controlFinanceChargeData) {
        if (controlFinanceChargeData == null) {
            return null;
        }

        ControlFinanceCharge.ControlFinanceChargeBuilder controlFinanceCharge = ControlFinanceCharge.builder();

        controlFinanceCharge.id(controlFinanceChargeData.getId());
        controlFinanceCharge.obligationId(controlFinanceChargeData.getObligationId());
        // The stored Long is narrowed with intValue for the builder, so 3L comes back as 3;
        // without the check, a row with no type would throw on unboxing.
        if (controlFinanceChargeData.getFinanceChargeTypeId() != null) {
            controlFinanceCharge.financeChargeTypeId(controlFinanceChargeData.getFinanceChargeTypeId().intValue());
        }
        controlFinanceCharge.createdAt(controlFinanceChargeData.getCreatedAt());
        controlFinanceCharge.rate(controlFinanceChargeData.getRate());
        controlFinanceCharge.value(controlFinanceChargeData.getValue());
        controlFinanceCharge.principalBalance(controlFinanceChargeData.getPrincipalBalance());
        controlFinanceCharge.daysNumber(controlFinanceChargeData.getDaysNumber());
        controlFinanceCharge.processType(controlFinanceChargeData.getProcessType());
        controlFinanceCharge.uuid(controlFinanceChargeData.getUuid());
        controlFinanceCharge.documentNumber(controlFinanceChargeData.getDocumentNumber());
        controlFinanceCharge.obligationNumber(controlFinanceChargeData.getObligationNumber());

        return controlFinanceCharge.build();
    }
}
