/*
 * Copies every field between PaybackDraftData and the domain PaybackDraft, one to one and with the
 * same names. toEntity fills the domain builder, while toData fills a fresh row through setters.
 * Both pass null through unchanged.
 */
package co.com.bancolombia.postgres.paybackdraft;

import co.com.bancolombia.model.paybackdraft.PaybackDraft;

import org.springframework.stereotype.Component;

@Component
public class PaybackDraftMapperImpl implements PaybackDraftMapper {

    @Override
    public PaybackDraft toEntity(PaybackDraftData paybackDraftData) {
        // Null input gives null output instead of an exception.
        if (paybackDraftData == null) {
            return null;
        }
        // Every field is copied as is, with no conversion. A field added to either class needs a
        // line here and in toData, otherwise it is silently dropped.
        PaybackDraft.PaybackDraftBuilder paybackDraft = PaybackDraft.builder();
        paybackDraft.id(paybackDraftData.getId());
        paybackDraft.createdAt(paybackDraftData.getCreatedAt());
        paybackDraft.sharedDiscountValue(paybackDraftData.getSharedDiscountValue());
        paybackDraft.rftValue(paybackDraftData.getRftValue());
        paybackDraft.gmfValue(paybackDraftData.getGmfValue());
        paybackDraft.paybackDraftValue(paybackDraftData.getPaybackDraftValue());
        paybackDraft.state(paybackDraftData.getState());
        paybackDraft.clientId(paybackDraftData.getClientId());
        paybackDraft.typeClient(paybackDraftData.getTypeClient());
        paybackDraft.updatedAt(paybackDraftData.getUpdatedAt());
        paybackDraft.paybackDraftTypeId(paybackDraftData.getPaybackDraftTypeId());
        paybackDraft.paymentInstructionId(paybackDraftData.getPaymentInstructionId());
        paybackDraft.idMaintenance(paybackDraftData.getIdMaintenance());
        paybackDraft.idBankAccount(paybackDraftData.getIdBankAccount());

        return paybackDraft.build();
    }

    @Override
    public PaybackDraftData toData(PaybackDraft paybackDraft) {
        if (paybackDraft == null) {
            return null;
        }

        // This relies on the Lombok no-args constructor and setters of PaybackDraftData.
        PaybackDraftData paybackDraftData = new PaybackDraftData();

        // The domain id decides on save: null inserts a row, a value updates that row.
        paybackDraftData.setId(paybackDraft.getId());
        paybackDraftData.setCreatedAt(paybackDraft.getCreatedAt());
        paybackDraftData.setSharedDiscountValue(paybackDraft.getSharedDiscountValue());
        paybackDraftData.setRftValue(paybackDraft.getRftValue());
        paybackDraftData.setGmfValue(paybackDraft.getGmfValue());
        paybackDraftData.setPaybackDraftValue(paybackDraft.getPaybackDraftValue());
        paybackDraftData.setState(paybackDraft.getState());
        paybackDraftData.setClientId(paybackDraft.getClientId());
        paybackDraftData.setTypeClient(paybackDraft.getTypeClient());
        paybackDraftData.setUpdatedAt(paybackDraft.getUpdatedAt());
        paybackDraftData.setPaybackDraftTypeId(paybackDraft.getPaybackDraftTypeId());
        paybackDraftData.setPaymentInstructionId(paybackDraft.getPaymentInstructionId());
        paybackDraftData.setIdMaintenance(paybackDraft.getIdMaintenance());
        paybackDraftData.setIdBankAccount(paybackDraft.getIdBankAccount());

        return paybackDraftData;
    }
}
