/*
 * Converts obligation-view records between the persistence class ViewObligationInfoData and the
 * domain class ViewObligationInfo, and duplicates domain instances. Each of the three methods
 * follows the same pattern. A null argument returns null. Otherwise it builds a new target with
 * the no-argument constructor and fills it one field at a time through matching getter and setter
 * pairs, so the only state involved is the new object each call returns. The repository adapter
 * applies toEntity to every row it reads for paged and payer queries, and it exposes copyData as
 * copyValues. The field lists are not identical: copyData also carries totalPay and discountPP,
 * which neither conversion touches.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever ViewObligationInfoMapper is required,
 * as the repository adapter does. It declares no fields, so a single instance can serve any number
 * of concurrent calls without shared state.
 */
@Component
public class ViewObligationInfoMapperImpl implements ViewObligationInfoMapper {

    /**
     * Builds a domain ViewObligationInfo from one persisted row by copying 46 values. totalPay and
     * discountPP are not set here, so on the returned object they hold whatever the
     * ViewObligationInfo constructor leaves in them.
     */
    @Override
    public ViewObligationInfo toEntity(final ViewObligationInfoData obligationInfoData) {
        // Null input gives null output rather than an empty object, so callers that need a value
        // must check for null themselves.
        if (obligationInfoData == null) {
            return null;
        }

        // A new instance is created on every call, so the returned entity is never the same object
        // as the row passed in.
        final ViewObligationInfo viewObligationInfo = new ViewObligationInfo();

        viewObligationInfo.setObligationId(obligationInfoData.getObligationId());
        viewObligationInfo.setNumbersObligation(obligationInfoData.getNumbersObligation());
        viewObligationInfo.setObligationState(obligationInfoData.getObligationState());
        viewObligationInfo.setPlacementDate(obligationInfoData.getPlacementDate());
        viewObligationInfo.setNetDueDate(obligationInfoData.getNetDueDate());
        viewObligationInfo.setTotalDueDate(obligationInfoData.getTotalDueDate());
        viewObligationInfo.setRemunerativeRate(obligationInfoData.getRemunerativeRate());
        viewObligationInfo.setAmortizationRate(obligationInfoData.getAmortizationRate());
        viewObligationInfo.setVpdActive(obligationInfoData.getVpdActive());
        viewObligationInfo.setInitialCapital(obligationInfoData.getInitialCapital());
        viewObligationInfo.setPrincipalBalance(obligationInfoData.getPrincipalBalance());
        viewObligationInfo.setRemunerativeBalance(obligationInfoData.getRemunerativeBalance());
        viewObligationInfo.setMoratoriumBalance(obligationInfoData.getMoratoriumBalance());
        viewObligationInfo.setReceivablesBalance(obligationInfoData.getReceivablesBalance());
        // Each value passes straight through with no conversion, rounding or defaulting. A null
        // column stays null on the entity, and rates and balances keep exactly the value the row
        // object holds.
        viewObligationInfo.setDiscountValue(obligationInfoData.getDiscountValue());
        viewObligationInfo.setAccruedAmortized(obligationInfoData.getAccruedAmortized());
        viewObligationInfo.setVpdRate(obligationInfoData.getVpdRate());
        viewObligationInfo.setVpdValue(obligationInfoData.getVpdValue());
        viewObligationInfo.setMoratoriumRate(obligationInfoData.getMoratoriumRate());
        viewObligationInfo.setBase(obligationInfoData.getBase());
        viewObligationInfo.setDaysWithCost(obligationInfoData.getDaysWithCost());
        viewObligationInfo.setConsultationDate(obligationInfoData.getConsultationDate());
        viewObligationInfo.setProductId(obligationInfoData.getProductId());
        viewObligationInfo.setClientId(obligationInfoData.getClientId());
        viewObligationInfo.setNitClient(obligationInfoData.getNitClient());
        viewObligationInfo.setNameClient(obligationInfoData.getNameClient());
        viewObligationInfo.setProviderId(obligationInfoData.getProviderId());
        viewObligationInfo.setNitProvider(obligationInfoData.getNitProvider());
        viewObligationInfo.setNameProvider(obligationInfoData.getNameProvider());
        viewObligationInfo.setPayerId(obligationInfoData.getPayerId());
        viewObligationInfo.setNitPayer(obligationInfoData.getNitPayer());
        viewObligationInfo.setNamePayer(obligationInfoData.getNamePayer());
        viewObligationInfo.setFullNamePayer(obligationInfoData.getFullNamePayer());
        viewObligationInfo.setProductName(obligationInfoData.getProductName());
        viewObligationInfo.setModality(obligationInfoData.getModality());
        viewObligationInfo.setNumbersInvoice(obligationInfoData.getNumbersInvoice());
        viewObligationInfo.setNumbersObligationHomologated(obligationInfoData.getNumbersObligationHomologated());
        viewObligationInfo.setDateFirstPayment(obligationInfoData.getDateFirstPayment());
        viewObligationInfo.setDateLastPayment(obligationInfoData.getDateLastPayment());
        viewObligationInfo.setNetDays(obligationInfoData.getNetDays());
        viewObligationInfo.setAgeOfObligation(obligationInfoData.getAgeOfObligation());
        viewObligationInfo.setDiscountRate(obligationInfoData.getDiscountRate());
        viewObligationInfo.setMaintenanceId(obligationInfoData.getMaintenanceId());
        viewObligationInfo.setMaintenanceConsecutive(obligationInfoData.getMaintenanceConsecutive());
        viewObligationInfo.setMaintenanceDate(obligationInfoData.getMaintenanceDate());
        // isAfter is the last copied field. A field added to both classes must also be added here
        // and in toData, or it is silently dropped in that direction while compilation still
        // succeeds.
        viewObligationInfo.setIsAfter(obligationInfoData.getIsAfter());

        return viewObligationInfo;
    }

    /**
     * Reverse of toEntity: builds a ViewObligationInfoData from a domain object using the same 46
     * fields. The order differs from toEntity (productId before consultationDate, discountValue
     * near the end), but each line reads one getter and writes one setter, so the order does not
     * change the result. totalPay and discountPP on the domain object are not transferred. A round
     * trip from toEntity to toData therefore carries only the 46 shared values.
     */
    @Override
    public ViewObligationInfoData toData(final ViewObligationInfo viewObligationInfo) {
        // Same null contract as toEntity: a null domain object yields a null data object, not an
        // empty row.
        if (viewObligationInfo == null) {
            return null;
        }

        // A fresh data object is created on each call, so writing fields on it leaves the domain
        // object's own fields unchanged.
        final ViewObligationInfoData viewObligationInfoData = new ViewObligationInfoData();

        viewObligationInfoData.setObligationId(viewObligationInfo.getObligationId());
        viewObligationInfoData.setNumbersObligation(viewObligationInfo.getNumbersObligation());
        viewObligationInfoData.setObligationState(viewObligationInfo.getObligationState());
        viewObligationInfoData.setPlacementDate(viewObligationInfo.getPlacementDate());
        viewObligationInfoData.setNetDueDate(viewObligationInfo.getNetDueDate());
        viewObligationInfoData.setTotalDueDate(viewObligationInfo.getTotalDueDate());
        viewObligationInfoData.setRemunerativeRate(viewObligationInfo.getRemunerativeRate());
        viewObligationInfoData.setAmortizationRate(viewObligationInfo.getAmortizationRate());
        viewObligationInfoData.setVpdActive(viewObligationInfo.getVpdActive());
        viewObligationInfoData.setInitialCapital(viewObligationInfo.getInitialCapital());
        viewObligationInfoData.setPrincipalBalance(viewObligationInfo.getPrincipalBalance());
        viewObligationInfoData.setRemunerativeBalance(viewObligationInfo.getRemunerativeBalance());
        viewObligationInfoData.setMoratoriumBalance(viewObligationInfo.getMoratoriumBalance());
        viewObligationInfoData.setReceivablesBalance(viewObligationInfo.getReceivablesBalance());
        viewObligationInfoData.setAccruedAmortized(viewObligationInfo.getAccruedAmortized());
        viewObligationInfoData.setVpdRate(viewObligationInfo.getVpdRate());
        viewObligationInfoData.setVpdValue(viewObligationInfo.getVpdValue());
        viewObligationInfoData.setMoratoriumRate(viewObligationInfo.getMoratoriumRate());
        viewObligationInfoData.setBase(viewObligationInfo.getBase());
        viewObligationInfoData.setDaysWithCost(viewObligationInfo.getDaysWithCost());
        viewObligationInfoData.setProductId(viewObligationInfo.getProductId());
        viewObligationInfoData.setConsultationDate(viewObligationInfo.getConsultationDate());
        viewObligationInfoData.setClientId(viewObligationInfo.getClientId());
        viewObligationInfoData.setNitClient(viewObligationInfo.getNitClient());
        viewObligationInfoData.setNameClient(viewObligationInfo.getNameClient());
        viewObligationInfoData.setProviderId(viewObligationInfo.getProviderId());
        viewObligationInfoData.setNitProvider(viewObligationInfo.getNitProvider());
        viewObligationInfoData.setNameProvider(viewObligationInfo.getNameProvider());
        viewObligationInfoData.setPayerId(viewObligationInfo.getPayerId());
        viewObligationInfoData.setNitPayer(viewObligationInfo.getNitPayer());
        viewObligationInfoData.setNamePayer(viewObligationInfo.getNamePayer());
        viewObligationInfoData.setFullNamePayer(viewObligationInfo.getFullNamePayer());
        viewObligationInfoData.setProductName(viewObligationInfo.getProductName());
        viewObligationInfoData.setModality(viewObligationInfo.getModality());
        viewObligationInfoData.setNumbersInvoice(viewObligationInfo.getNumbersInvoice());
        viewObligationInfoData.setNumbersObligationHomologated(viewObligationInfo.getNumbersObligationHomologated());
        viewObligationInfoData.setDateFirstPayment(viewObligationInfo.getDateFirstPayment());
        viewObligationInfoData.setDateLastPayment(viewObligationInfo.getDateLastPayment());
        viewObligationInfoData.setNetDays(viewObligationInfo.getNetDays());
        viewObligationInfoData.setAgeOfObligation(viewObligationInfo.getAgeOfObligation());
        viewObligationInfoData.setDiscountRate(viewObligationInfo.getDiscountRate());
        viewObligationInfoData.setDiscountValue(viewObligationInfo.getDiscountValue());
        viewObligationInfoData.setMaintenanceId(viewObligationInfo.getMaintenanceId());
        viewObligationInfoData.setMaintenanceConsecutive(viewObligationInfo.getMaintenanceConsecutive());
        viewObligationInfoData.setMaintenanceDate(viewObligationInfo.getMaintenanceDate());
        viewObligationInfoData.setIsAfter(viewObligationInfo.getIsAfter());

        return viewObligationInfoData;
    }

    /**
     * Duplicates a domain ViewObligationInfo into a new instance by copying 48 values. These are
     * the 46 shared with the data class, plus totalPay and discountPP, which appear on the domain
     * side only in these mappings. This method is the way to take a working copy that still
     * carries those two computed-looking fields.
     */
    @Override
    public ViewObligationInfo copyData(final ViewObligationInfo viewObligationInfo) {
        // Null in, null out, matching the other two methods, so copyValues in the adapter passes a
        // null through unchanged.
        if (viewObligationInfo == null) {
            return null;
        }

        // New top-level object, so calling setters on the copy does not change the fields of the
        // instance that was passed in.
        final ViewObligationInfo viewObligationInfoMapper = new ViewObligationInfo();

        viewObligationInfoMapper.setObligationId(viewObligationInfo.getObligationId());
        viewObligationInfoMapper.setNumbersObligation(viewObligationInfo.getNumbersObligation());
        viewObligationInfoMapper.setObligationState(viewObligationInfo.getObligationState());
        viewObligationInfoMapper.setPlacementDate(viewObligationInfo.getPlacementDate());
        viewObligationInfoMapper.setNetDueDate(viewObligationInfo.getNetDueDate());
        viewObligationInfoMapper.setTotalDueDate(viewObligationInfo.getTotalDueDate());
        viewObligationInfoMapper.setRemunerativeRate(viewObligationInfo.getRemunerativeRate());
        viewObligationInfoMapper.setAmortizationRate(viewObligationInfo.getAmortizationRate());
        viewObligationInfoMapper.setVpdActive(viewObligationInfo.getVpdActive());
        viewObligationInfoMapper.setInitialCapital(viewObligationInfo.getInitialCapital());
        viewObligationInfoMapper.setPrincipalBalance(viewObligationInfo.getPrincipalBalance());
        viewObligationInfoMapper.setRemunerativeBalance(viewObligationInfo.getRemunerativeBalance());
        viewObligationInfoMapper.setMoratoriumBalance(viewObligationInfo.getMoratoriumBalance());
        viewObligationInfoMapper.setReceivablesBalance(viewObligationInfo.getReceivablesBalance());
        viewObligationInfoMapper.setDiscountValue(viewObligationInfo.getDiscountValue());
        // totalPay is set only by copyData. Neither toEntity nor toData touches it, so its value
        // survives duplication but not a trip through the data class.
        viewObligationInfoMapper.setTotalPay(viewObligationInfo.getTotalPay());
        viewObligationInfoMapper.setAccruedAmortized(viewObligationInfo.getAccruedAmortized());
        viewObligationInfoMapper.setVpdRate(viewObligationInfo.getVpdRate());
        viewObligationInfoMapper.setVpdValue(viewObligationInfo.getVpdValue());
        viewObligationInfoMapper.setMoratoriumRate(viewObligationInfo.getMoratoriumRate());
        viewObligationInfoMapper.setBase(viewObligationInfo.getBase());
        viewObligationInfoMapper.setDaysWithCost(viewObligationInfo.getDaysWithCost());
        viewObligationInfoMapper.setConsultationDate(viewObligationInfo.getConsultationDate());
        viewObligationInfoMapper.setProductId(viewObligationInfo.getProductId());
        viewObligationInfoMapper.setClientId(viewObligationInfo.getClientId());
        viewObligationInfoMapper.setNitClient(viewObligationInfo.getNitClient());
        viewObligationInfoMapper.setNameClient(viewObligationInfo.getNameClient());
        viewObligationInfoMapper.setProviderId(viewObligationInfo.getProviderId());
        viewObligationInfoMapper.setNitProvider(viewObligationInfo.getNitProvider());
        viewObligationInfoMapper.setNameProvider(viewObligationInfo.getNameProvider());
        viewObligationInfoMapper.setPayerId(viewObligationInfo.getPayerId());
        viewObligationInfoMapper.setNitPayer(viewObligationInfo.getNitPayer());
        viewObligationInfoMapper.setNamePayer(viewObligationInfo.getNamePayer());
        viewObligationInfoMapper.setFullNamePayer(viewObligationInfo.getFullNamePayer());
        viewObligationInfoMapper.setProductName(viewObligationInfo.getProductName());
        viewObligationInfoMapper.setModality(viewObligationInfo.getModality());
        viewObligationInfoMapper.setNumbersInvoice(viewObligationInfo.getNumbersInvoice());
        viewObligationInfoMapper.setNumbersObligationHomologated(viewObligationInfo.getNumbersObligationHomologated());
        viewObligationInfoMapper.setDateFirstPayment(viewObligationInfo.getDateFirstPayment());
        viewObligationInfoMapper.setDateLastPayment(viewObligationInfo.getDateLastPayment());
        viewObligationInfoMapper.setNetDays(viewObligationInfo.getNetDays());
        viewObligationInfoMapper.setAgeOfObligation(viewObligationInfo.getAgeOfObligation());
        viewObligationInfoMapper.setDiscountRate(viewObligationInfo.getDiscountRate());
        viewObligationInfoMapper.setMaintenanceId(viewObligationInfo.getMaintenanceId());
        viewObligationInfoMapper.setMaintenanceConsecutive(viewObligationInfo.getMaintenanceConsecutive());
        viewObligationInfoMapper.setMaintenanceDate(viewObligationInfo.getMaintenanceDate());
        viewObligationInfoMapper.setIsAfter(viewObligationInfo.getIsAfter());
        // discountPP, like totalPay, is carried only by this method. Adding another domain-only
        // field means extending this list, or copies will lose it.
        viewObligationInfoMapper.setDiscountPP(viewObligationInfo.getDiscountPP());

        // Every field is populated before the copy is returned, so callers receive a complete
        // object rather than one filled in later.
        return viewObligationInfoMapper;
    }
}
