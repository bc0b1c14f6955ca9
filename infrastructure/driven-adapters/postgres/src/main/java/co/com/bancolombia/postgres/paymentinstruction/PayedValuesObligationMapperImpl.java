/*
 * Mapper implementation registered as a Spring component. Each direction null-checks its input,
 * then copies the same five fields one by one, so both objects end up holding the same values.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;

import org.springframework.stereotype.Component;

@Component
public class PayedValuesObligationMapperImpl implements PayedValuesObligationMapper {

    @Override
    public PayedValuesObligation toEntity(PayedValuesObligationData payedValuesObligationData) {
        // Null in gives null out rather than an empty object, so callers must check the result.
        if (payedValuesObligationData == null) {
            return null;
        }

        // The domain object is assembled through its builder; any builder property not set below
        // keeps the builder's default.
        PayedValuesObligation.PayedValuesObligationBuilder payedValuesObligation = PayedValuesObligation.builder();

        payedValuesObligation.obligationId(payedValuesObligationData.getObligationId());
        payedValuesObligation.consultationDate(payedValuesObligationData.getConsultationDate());
        payedValuesObligation.principalValue(payedValuesObligationData.getPrincipalValue());
        payedValuesObligation.remunerativeValue(payedValuesObligationData.getRemunerativeValue());
        payedValuesObligation.moratoriumValue(payedValuesObligationData.getMoratoriumValue());

        return payedValuesObligation.build();
    }

    @Override
    public PayedValuesObligationData toData(PayedValuesObligation payedValuesObligation) {
        if (payedValuesObligation == null) {
            return null;
        }

        // The row is created empty by its no-args constructor and filled through Lombok setters,
        // so a new column also needs a setter call here.
        PayedValuesObligationData payedValuesObligationData = new PayedValuesObligationData();

        payedValuesObligationData.setObligationId(payedValuesObligation.getObligationId());
        payedValuesObligationData.setConsultationDate(payedValuesObligation.getConsultationDate());
        payedValuesObligationData.setPrincipalValue(payedValuesObligation.getPrincipalValue());
        payedValuesObligationData.setRemunerativeValue(payedValuesObligation.getRemunerativeValue());
        payedValuesObligationData.setMoratoriumValue(payedValuesObligation.getMoratoriumValue());

        return payedValuesObligationData;
    }
}
