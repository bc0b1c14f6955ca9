/*
 * Copies all 32 fields of ObligationData into the domain Obligation and back, converting type only
 * where the two classes differ. The five money amounts stored as Double (invoice, tax, transfer,
 * disbursement, discount) become BigDecimal in toEntity and double in toData.
 * businessRelationshipId widens from Integer to Long and is narrowed back. Each conversion sits
 * behind a null check, so a missing value is simply never set on the builder instead of failing on
 * unboxing.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.Obligation;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * Clase destinada a transformar los datos de la obligacion de la base de datos postgres
 * a entidad de dominio y viceversa.
 */
@Component
public class ObligationMapperImpl implements ObligationMapper {

    /**
     * Returns null for null input; otherwise fills the domain builder from every column and builds
     * once at the end.
     */
    @Override
    public Obligation toEntity(ObligationData obligationData) {
        if (obligationData == null) {
            return null;
        }

        // The wildcard type arguments come from Obligation's @SuperBuilder; the builder is used
        // only within this method.
        Obligation.ObligationBuilder<?, ?> obligation = Obligation.builder();

        obligation.id(obligationData.getId());
        obligation.clientId(obligationData.getClientId());
        obligation.createdAt(obligationData.getCreatedAt());
        obligation.invoiceDueDate(obligationData.getInvoiceDueDate());
        obligation.totalDueDate(obligationData.getTotalDueDate());
        obligation.netDueDate(obligationData.getNetDueDate());
        obligation.base(obligationData.getBase());
        obligation.discountRate(obligationData.getDiscountRate());
        obligation.fixedRemunerativeRate(obligationData.getFixedRemunerativeRate());
        // BigDecimal.valueOf goes through the double's shortest decimal text, so a stored 0.1
        // becomes exactly 0.1 rather than the long binary expansion new BigDecimal(0.1) would
        // give.
        if (obligationData.getInvoiceValue() != null) {
            obligation.invoiceValue(BigDecimal.valueOf(obligationData.getInvoiceValue().doubleValue()));
        }
        if (obligationData.getTaxValue() != null) {
            obligation.taxValue(BigDecimal.valueOf(obligationData.getTaxValue().doubleValue()));
        }
        if (obligationData.getTransferValue() != null) {
            obligation.transferValue(BigDecimal.valueOf(obligationData.getTransferValue().doubleValue()));
        }
        // longValue on a null Integer would throw, hence the guard; a null id leaves the field
        // unset.
        if (obligationData.getBusinessRelationshipId() != null) {
            obligation.businessRelationshipId(obligationData.getBusinessRelationshipId().longValue());
        }
        obligation.prepaymentRate(obligationData.getPrepaymentRate());
        obligation.providerRate(obligationData.getProviderRate());
        obligation.updatedAt(obligationData.getUpdatedAt());
        obligation.invoiceNumber(obligationData.getInvoiceNumber());
        obligation.remunerativeRate(obligationData.getRemunerativeRate());
        // Disbursement and discount amounts get the same guarded double-to-BigDecimal conversion
        // as the amounts above.
        if (obligationData.getDisbursementValue() != null) {
            obligation.disbursementValue(BigDecimal.valueOf(obligationData.getDisbursementValue().doubleValue()));
        }
        if (obligationData.getDiscountValue() != null) {
            obligation.discountValue(BigDecimal.valueOf(obligationData.getDiscountValue().doubleValue()));
        }
        obligation.principalBalance(obligationData.getPrincipalBalance());
        obligation.remunerativeBalance(obligationData.getRemunerativeBalance());
        obligation.moratoriumBalance(obligationData.getMoratoriumBalance());
        obligation.accruedAmortized(obligationData.getAccruedAmortized());
        obligation.accruedRemunerative(obligationData.getAccruedRemunerative());
        // state is the same ObligationStatus enum on both sides and needs no conversion.
        obligation.state(obligationData.getState());
        obligation.accruedMoratorium(obligationData.getAccruedMoratorium());
        obligation.homologationConsecutive(obligationData.getHomologationConsecutive());
        obligation.vpdActive(obligationData.getVpdActive());
        obligation.vpdRefundRate(obligationData.getVpdRefundRate());
        obligation.vpdRefundValue(obligationData.getVpdRefundValue());
        obligation.vpdRefundDisplay(obligationData.getVpdRefundDisplay());

        return obligation.build();
    }

    /**
     * Mirror of toEntity: returns null for null input and otherwise fills the ObligationData
     * builder from the domain object.
     */
    @Override
    public ObligationData toData(Obligation obligation) {
        if (obligation == null) {
            return null;
        }

        // Same @SuperBuilder pattern as toEntity; the field order differs but has no effect,
        // because nothing is built until the end.
        ObligationData.ObligationDataBuilder<?, ?> obligationData = ObligationData.builder();

        obligationData.id(obligation.getId());
        obligationData.clientId(obligation.getClientId());
        obligationData.fixedRemunerativeRate(obligation.getFixedRemunerativeRate());
        obligationData.remunerativeRate(obligation.getRemunerativeRate());
        obligationData.discountRate(obligation.getDiscountRate());
        obligationData.base(obligation.getBase());
        obligationData.createdAt(obligation.getCreatedAt());
        obligationData.netDueDate(obligation.getNetDueDate());
        obligationData.totalDueDate(obligation.getTotalDueDate());
        obligationData.principalBalance(obligation.getPrincipalBalance());
        obligationData.accruedRemunerative(obligation.getAccruedRemunerative());
        obligationData.accruedMoratorium(obligation.getAccruedMoratorium());
        obligationData.state(obligation.getState());
        // intValue keeps only the low 32 bits, so the id must fit in an int, at most
        // 2,147,483,647, to come back unchanged.
        if (obligation.getBusinessRelationshipId() != null) {
            obligationData.businessRelationshipId(obligation.getBusinessRelationshipId().intValue());
        }
        obligationData.invoiceDueDate(obligation.getInvoiceDueDate());
        // doubleValue rounds to the nearest double and drops the scale, so an amount of 0.10 read
        // back through toEntity becomes 0.1; the same holds for the four amounts below.
        if (obligation.getInvoiceValue() != null) {
            obligationData.invoiceValue(obligation.getInvoiceValue().doubleValue());
        }
        if (obligation.getDisbursementValue() != null) {
            obligationData.disbursementValue(obligation.getDisbursementValue().doubleValue());
        }
        if (obligation.getDiscountValue() != null) {
            obligationData.discountValue(obligation.getDiscountValue().doubleValue());
        }
        if (obligation.getTaxValue() != null) {
            obligationData.taxValue(obligation.getTaxValue().doubleValue());
        }
        if (obligation.getTransferValue() != null) {
            obligationData.transferValue(obligation.getTransferValue().doubleValue());
        }
        obligationData.remunerativeBalance(obligation.getRemunerativeBalance());
        obligationData.moratoriumBalance(obligation.getMoratoriumBalance());
        obligationData.accruedAmortized(obligation.getAccruedAmortized());
        obligationData.updatedAt(obligation.getUpdatedAt());
        obligationData.homologationConsecutive(obligation.getHomologationConsecutive());
        obligationData.vpdActive(obligation.getVpdActive());
        obligationData.vpdRefundRate(obligation.getVpdRefundRate());
        obligationData.vpdRefundValue(obligation.getVpdRefundValue());
        obligationData.vpdRefundDisplay(obligation.getVpdRefundDisplay());
        obligationData.prepaymentRate(obligation.getPrepaymentRate());
        obligationData.providerRate(obligation.getProviderRate());
        obligationData.invoiceNumber(obligation.getInvoiceNumber());

        // build creates the ObligationData with every column set from the domain object, nulls
        // included.
        return obligationData.build();
    }
}
