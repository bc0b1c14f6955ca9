/*
 * Converts between the persistence row type for the refund advance payment view and the domain
 * model, in both directions, copying each field one to one by getter and setter. The only field
 * that changes type is paymentState: it is a String on the data side and a
 * ViewRefundAdvancePaymentInfo.State enum on the domain side. Both methods return null for a null
 * input, so callers mapping a reactive stream get no extra object for a missing row. The class is
 * a Spring component, so the repository adapter gets it by injection.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewRefundAdvancePaymentInfo;

import org.springframework.stereotype.Component;

@Component
public class ViewRefundAdvancePaymentInfoMapperImpl implements ViewRefundAdvancePaymentInfoMapper {

    /**
     * Builds a new domain object from a database row; each shown field comes from the row's getter
     * of the same name.
     */
    @Override
    public ViewRefundAdvancePaymentInfo toEntity(ViewRefundAdvancePaymentInfoData viewRefundAdvancePaymentInfoData) {
        // A null row maps to null rather than to an empty domain object.
        if (viewRefundAdvancePaymentInfoData == null) {
            return null;
        }

        ViewRefundAdvancePaymentInfo viewRefundAdvancePaymentInfo = new ViewRefundAdvancePaymentInfo();

        viewRefundAdvancePaymentInfo.setNitProvider(viewRefundAdvancePaymentInfoData.getNitProvider());
        viewRefundAdvancePaymentInfo.setNameProvider(viewRefundAdvancePaymentInfoData.getNameProvider());
        viewRefundAdvancePaymentInfo.setProviderShortName(viewRefundAdvancePaymentInfoData.getProviderShortName());
        viewRefundAdvancePaymentInfo.setNitPayer(viewRefundAdvancePaymentInfoData.getNitPayer());
        viewRefundAdvancePaymentInfo.setNamePayer(viewRefundAdvancePaymentInfoData.getNamePayer());
        viewRefundAdvancePaymentInfo.setPayerShortName(viewRefundAdvancePaymentInfoData.getPayerShortName());
        viewRefundAdvancePaymentInfo.setNitBeneficiary(viewRefundAdvancePaymentInfoData.getNitBeneficiary());
        viewRefundAdvancePaymentInfo.setNameBeneficiary(viewRefundAdvancePaymentInfoData.getNameBeneficiary());
        viewRefundAdvancePaymentInfo.setBeneficiaryShortName(viewRefundAdvancePaymentInfoData.getBeneficiaryShortName());
        viewRefundAdvancePaymentInfo.setPaymentDate(viewRefundAdvancePaymentInfoData.getPaymentDate());
        viewRefundAdvancePaymentInfo.setNumberPaymentApplication(viewRefundAdvancePaymentInfoData.getNumberPaymentApplication());
        viewRefundAdvancePaymentInfo.setNumberObligation(viewRefundAdvancePaymentInfoData.getNumberObligation());
        viewRefundAdvancePaymentInfo.setProductName(viewRefundAdvancePaymentInfoData.getProductName());
        viewRefundAdvancePaymentInfo.setModality(viewRefundAdvancePaymentInfoData.getModality());
        viewRefundAdvancePaymentInfo.setInitialCapital(viewRefundAdvancePaymentInfoData.getInitialCapital());
        viewRefundAdvancePaymentInfo.setDiscountForAmortize(viewRefundAdvancePaymentInfoData.getDiscountForAmortize());
        viewRefundAdvancePaymentInfo.setRtfValue(viewRefundAdvancePaymentInfoData.getRtfValue());
        viewRefundAdvancePaymentInfo.setState(viewRefundAdvancePaymentInfoData.getState());
        // A null paymentState is skipped, so the domain object keeps whatever paymentState its
        // constructor gave it instead of failing in Enum.valueOf.
        if (viewRefundAdvancePaymentInfoData.getPaymentState() != null) {
            // Enum.valueOf matches the constant name exactly and is case-sensitive: "APPLIED"
            // gives State.APPLIED, but "applied" or an unknown value throws
            // IllegalArgumentException and ends the mapping.
            viewRefundAdvancePaymentInfo.setPaymentState(Enum.valueOf(ViewRefundAdvancePaymentInfo.State.class, viewRefundAdvancePaymentInfoData.getPaymentState()));
        }
        viewRefundAdvancePaymentInfo.setId(viewRefundAdvancePaymentInfoData.getId());
        viewRefundAdvancePaymentInfo.setPayerId(viewRefundAdvancePaymentInfoData.getPayerId());
        viewRefundAdvancePaymentInfo.setPaybackDraftState(viewRefundAdvancePaymentInfoData.getPaybackDraftState());

        return viewRefundAdvancePaymentInfo;
    }

    /**
     * Reverses toEntity so that a domain object can become a row again; the same fields are
     * copied, only in a different order.
     */
    @Override
    public ViewRefundAdvancePaymentInfoData toData(ViewRefundAdvancePaymentInfo viewRefundAdvancePaymentInfo) {
        if (viewRefundAdvancePaymentInfo == null) {
            return null;
        }

        ViewRefundAdvancePaymentInfoData viewRefundAdvancePaymentInfoData = new ViewRefundAdvancePaymentInfoData();

        viewRefundAdvancePaymentInfoData.setRtfValue(viewRefundAdvancePaymentInfo.getRtfValue());
        viewRefundAdvancePaymentInfoData.setPaybackDraftState(viewRefundAdvancePaymentInfo.getPaybackDraftState());
        viewRefundAdvancePaymentInfoData.setNitProvider(viewRefundAdvancePaymentInfo.getNitProvider());
        viewRefundAdvancePaymentInfoData.setNameProvider(viewRefundAdvancePaymentInfo.getNameProvider());
        viewRefundAdvancePaymentInfoData.setProviderShortName(viewRefundAdvancePaymentInfo.getProviderShortName());
        viewRefundAdvancePaymentInfoData.setNitPayer(viewRefundAdvancePaymentInfo.getNitPayer());
        viewRefundAdvancePaymentInfoData.setNamePayer(viewRefundAdvancePaymentInfo.getNamePayer());
        viewRefundAdvancePaymentInfoData.setPayerShortName(viewRefundAdvancePaymentInfo.getPayerShortName());
        viewRefundAdvancePaymentInfoData.setNitBeneficiary(viewRefundAdvancePaymentInfo.getNitBeneficiary());
        viewRefundAdvancePaymentInfoData.setNameBeneficiary(viewRefundAdvancePaymentInfo.getNameBeneficiary());
        viewRefundAdvancePaymentInfoData.setBeneficiaryShortName(viewRefundAdvancePaymentInfo.getBeneficiaryShortName());
        viewRefundAdvancePaymentInfoData.setPaymentDate(viewRefundAdvancePaymentInfo.getPaymentDate());
        viewRefundAdvancePaymentInfoData.setNumberPaymentApplication(viewRefundAdvancePaymentInfo.getNumberPaymentApplication());
        viewRefundAdvancePaymentInfoData.setNumberObligation(viewRefundAdvancePaymentInfo.getNumberObligation());
        viewRefundAdvancePaymentInfoData.setProductName(viewRefundAdvancePaymentInfo.getProductName());
        viewRefundAdvancePaymentInfoData.setModality(viewRefundAdvancePaymentInfo.getModality());
        viewRefundAdvancePaymentInfoData.setInitialCapital(viewRefundAdvancePaymentInfo.getInitialCapital());
        viewRefundAdvancePaymentInfoData.setDiscountForAmortize(viewRefundAdvancePaymentInfo.getDiscountForAmortize());
        viewRefundAdvancePaymentInfoData.setState(viewRefundAdvancePaymentInfo.getState());
        // Writes the enum's name(), so State.APPLIED is stored as "APPLIED", which toEntity turns
        // back into the same constant.
        if (viewRefundAdvancePaymentInfo.getPaymentState() != null) {
            viewRefundAdvancePaymentInfoData.setPaymentState(viewRefundAdvancePaymentInfo.getPaymentState().name());
        }
        viewRefundAdvancePaymentInfoData.setId(viewRefundAdvancePaymentInfo.getId());
        viewRefundAdvancePaymentInfoData.setPayerId(viewRefundAdvancePaymentInfo.getPayerId());

        return viewRefundAdvancePaymentInfoData;
    }
}
