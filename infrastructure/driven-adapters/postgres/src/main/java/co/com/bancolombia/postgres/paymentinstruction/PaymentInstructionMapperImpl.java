/*
 * Converts payment instructions between the domain model and the R2DBC row class by copying fields
 * one by one. Both directions handle the same nineteen fields, so a round trip keeps each of them.
 * A field added to either class must be added to both methods here, or it is silently dropped in
 * that direction.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import org.springframework.stereotype.Component;

@Component
public class PaymentInstructionMapperImpl implements PaymentInstructionMapper {
    /**
     * Builds the domain object through its builder, so any field not set below keeps the builder's
     * default.
     */
    public PaymentInstruction toEntity(PaymentInstructionData data) {
        // A null row gives a null entity. Reactor never emits null into map, so this branch
        // matters only to direct callers.
        if (data == null) {
            return null;
        } else {
            PaymentInstruction.PaymentInstructionBuilder paymentInstruction = PaymentInstruction.builder();
            paymentInstruction.id(data.getId());
            paymentInstruction.obligationId(data.getObligationId());
            paymentInstruction.paymentId(data.getPaymentId());
            paymentInstruction.forgivenessId(data.getForgivenessId());
            paymentInstruction.paymentDistributionId(data.getPaymentDistributionId());
            paymentInstruction.principalValue(data.getPrincipalValue());
            paymentInstruction.remunerativeValue(data.getRemunerativeValue());
            paymentInstruction.moratoriumValue(data.getMoratoriumValue());
            // The state value is passed through unchanged; how it is stored is decided by the row
            // class, not here.
            paymentInstruction.state(data.getState());
            paymentInstruction.createdAt(data.getCreatedAt());
            paymentInstruction.updatedAt(data.getUpdatedAt());
            paymentInstruction.paymentApplicationId(data.getPaymentApplicationId());
            paymentInstruction.portfolioToleranceValue(data.getPortfolioToleranceValue());
            paymentInstruction.totalValue(data.getTotalValue());
            paymentInstruction.orderNumber(data.getOrderNumber());
            paymentInstruction.discountForAmortize(data.getDiscountForAmortize());
            paymentInstruction.productModalitySequence(data.getProductModalitySequence());
            paymentInstruction.obligationToleranceValue(data.getObligationToleranceValue());
            paymentInstruction.vpdRefundValue(data.getVpdRefundValue());
            return paymentInstruction.build();
        }
    }

    /**
     * Creates a fresh row and fills it through setters, so nothing from an earlier row object
     * carries over.
     */
    public PaymentInstructionData toData(PaymentInstruction entity) {
        if (entity == null) {
            return null;
        } else {
            PaymentInstructionData paymentInstructionData = new PaymentInstructionData();
            // The id is copied as is. A domain object that already has an id produces a row that
            // save treats as existing, while a null id produces a new row.
            paymentInstructionData.setId(entity.getId());
            paymentInstructionData.setObligationId(entity.getObligationId());
            paymentInstructionData.setPaymentId(entity.getPaymentId());
            paymentInstructionData.setForgivenessId(entity.getForgivenessId());
            paymentInstructionData.setPaymentDistributionId(entity.getPaymentDistributionId());
            paymentInstructionData.setPrincipalValue(entity.getPrincipalValue());
            paymentInstructionData.setRemunerativeValue(entity.getRemunerativeValue());
            paymentInstructionData.setMoratoriumValue(entity.getMoratoriumValue());
            paymentInstructionData.setState(entity.getState());
            paymentInstructionData.setCreatedAt(entity.getCreatedAt());
            paymentInstructionData.setUpdatedAt(entity.getUpdatedAt());
            paymentInstructionData.setPaymentApplicationId(entity.getPaymentApplicationId());
            paymentInstructionData.setPortfolioToleranceValue(entity.getPortfolioToleranceValue());
            // The setters run in a different order than in toEntity, but the field set is the same
            // and each setter is independent, so order has no effect.
            paymentInstructionData.setDiscountForAmortize(entity.getDiscountForAmortize());
            paymentInstructionData.setProductModalitySequence(entity.getProductModalitySequence());
            paymentInstructionData.setTotalValue(entity.getTotalValue());
            paymentInstructionData.setOrderNumber(entity.getOrderNumber());
            paymentInstructionData.setObligationToleranceValue(entity.getObligationToleranceValue());
            paymentInstructionData.setVpdRefundValue(entity.getVpdRefundValue());
            return paymentInstructionData;
        }
    }
}
