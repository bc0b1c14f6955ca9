/*
 * Converts obligation detail records between the persistence shape ObligationDetailData and the
 * domain shape ObligationDetail, one field at a time in each direction. toEntity reads the data
 * object's getters into the domain builder, and toData creates an empty data object and fills it
 * through setters. Both directions pass each value through as the getter returns it, with no
 * conversion or defaulting, so a null field stays null. The two methods must list the same fields:
 * a field added to both classes but left out of one method is silently dropped on that path.
 */
package co.com.bancolombia.postgres.obligation.detail;

import co.com.bancolombia.model.obligation.detail.ObligationDetail;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever ObligationDetailMapper is requested,
 * such as the repository adapter in this package.
 */
@Component
public class ObligationDetailMapperImpl implements ObligationDetailMapper {

  /**
   * Builds a domain object from a stored row; the repository adapter applies it to each record it
   * returns as an entity.
   */
  @Override
  public ObligationDetail toEntity(ObligationDetailData obligationDetailData) {
    // A null input yields null rather than an empty entity, so direct callers must handle null;
    // inside Reactor map calls this branch is not reached, because reactive streams never carry
    // null elements.
    if ( obligationDetailData == null ) {
      return null;
    }

    // The two wildcard type parameters match the self-typed builder that Lombok's @SuperBuilder
    // generates.
    ObligationDetail.ObligationDetailBuilder<?, ?> obligationDetail = ObligationDetail.builder();

    // The order of these calls has no effect on the result, since each builder call only records
    // its own value.
    obligationDetail.id( obligationDetailData.getId() );
    obligationDetail.obligationId( obligationDetailData.getObligationId() );
    obligationDetail.documentProvider( obligationDetailData.getDocumentProvider() );
    obligationDetail.nameProvider( obligationDetailData.getNameProvider() );
    obligationDetail.documentPayer( obligationDetailData.getDocumentPayer() );
    obligationDetail.namePayer( obligationDetailData.getNamePayer() );
    obligationDetail.documentHolder( obligationDetailData.getDocumentHolder() );
    obligationDetail.nameHolder( obligationDetailData.getNameHolder() );
    obligationDetail.nameProduct( obligationDetailData.getNameProduct() );
    obligationDetail.modality( obligationDetailData.getModality() );
    obligationDetail.currency( obligationDetailData.getCurrency() );
    obligationDetail.numberObligation( obligationDetailData.getNumberObligation() );
    obligationDetail.numberObligationHomologated( obligationDetailData.getNumberObligationHomologated() );
    obligationDetail.numberDocument( obligationDetailData.getNumberDocument() );
    obligationDetail.remunerativeRate( obligationDetailData.getRemunerativeRate() );
    obligationDetail.remunerativeRateType( obligationDetailData.getRemunerativeRateType() );
    // The flag is passed through without defaulting, so a null column value reaches the builder as
    // null rather than false.
    obligationDetail.isRefundAvailable( obligationDetailData.getIsRefundAvailable() );
    obligationDetail.refundRate( obligationDetailData.getRefundRate() );
    obligationDetail.refundRateType( obligationDetailData.getRefundRateType() );
    obligationDetail.discountRate( obligationDetailData.getDiscountRate() );
    obligationDetail.issuanceDate( obligationDetailData.getIssuanceDate() );
    obligationDetail.invoiceValue( obligationDetailData.getInvoiceValue() );
    obligationDetail.accruedRemunerative( obligationDetailData.getAccruedRemunerative() );
    obligationDetail.accruedMoratorium( obligationDetailData.getAccruedMoratorium() );
    obligationDetail.providerRate( obligationDetailData.getProviderRate() );
    obligationDetail.productModalityId( obligationDetailData.getProductModalityId() );
    obligationDetail.gmfValue( obligationDetailData.getGmfValue() );
    obligationDetail.prepaymentRate( obligationDetailData.getPrepaymentRate() );
    obligationDetail.lastUpdate( obligationDetailData.getLastUpdate() );
    obligationDetail.accountPayable( obligationDetailData.getAccountPayable() );
    obligationDetail.vpdActive( obligationDetailData.getVpdActive() );
    // The property keeps the name valueWhitVpd on both classes even though its stored column is
    // vpd_refund_value, so renaming it means changing both classes and both methods here.
    obligationDetail.valueWhitVpd( obligationDetailData.getValueWhitVpd() );
    obligationDetail.valueUsuryRate( obligationDetailData.getValueUsuryRate() );
    obligationDetail.createdAtObligation( obligationDetailData.getCreatedAtObligation() );
    obligationDetail.totalDueDate( obligationDetailData.getTotalDueDate() );
    obligationDetail.netDueDate( obligationDetailData.getNetDueDate() );
    obligationDetail.dateLastPayment( obligationDetailData.getDateLastPayment() );
    obligationDetail.ageObligation( obligationDetailData.getAgeObligation() );
    obligationDetail.obligationState( obligationDetailData.getObligationState() );
    obligationDetail.disbursementValue( obligationDetailData.getDisbursementValue() );
    obligationDetail.discountValue( obligationDetailData.getDiscountValue() );
    obligationDetail.accruedAmortized( obligationDetailData.getAccruedAmortized() );
    obligationDetail.rftValue( obligationDetailData.getRftValue() );
    obligationDetail.principalBalance( obligationDetailData.getPrincipalBalance() );
    obligationDetail.remunerativeBalance( obligationDetailData.getRemunerativeBalance() );
    obligationDetail.moratoriumBalance( obligationDetailData.getMoratoriumBalance() );
    obligationDetail.receivablesBalance( obligationDetailData.getReceivablesBalance() );
    obligationDetail.creationDate( obligationDetailData.getCreationDate() );
    obligationDetail.idProduct( obligationDetailData.getIdProduct() );
    obligationDetail.earlyPaymentDiscount( obligationDetailData.getEarlyPaymentDiscount() );
    obligationDetail.transferDate( obligationDetailData.getTransferDate() );
    obligationDetail.disbursementDate( obligationDetailData.getDisbursementDate() );

    // Produces a new entity; the data object is only read, never modified.
    return obligationDetail.build();
  }

  /**
   * Reverse of toEntity, used by the adapter before saving; it creates a fresh data object on
   * every call instead of updating an existing one.
   */
  @Override
  public ObligationDetailData toData(ObligationDetail obligationDetail) {
    // Null in, null out, mirroring toEntity.
    if ( obligationDetail == null ) {
      return null;
    }

    // Starts from an empty object, so any field not set below keeps its Java default.
    ObligationDetailData obligationDetailData = new ObligationDetailData();

    // The id is copied as is, so a null id and a present id both reach the repository's save
    // unchanged.
    obligationDetailData.setId( obligationDetail.getId() );
    obligationDetailData.setObligationId( obligationDetail.getObligationId() );
    obligationDetailData.setDocumentProvider( obligationDetail.getDocumentProvider() );
    obligationDetailData.setNameProvider( obligationDetail.getNameProvider() );
    obligationDetailData.setDocumentPayer( obligationDetail.getDocumentPayer() );
    obligationDetailData.setNamePayer( obligationDetail.getNamePayer() );
    obligationDetailData.setDocumentHolder( obligationDetail.getDocumentHolder() );
    obligationDetailData.setNameHolder( obligationDetail.getNameHolder() );
    obligationDetailData.setNameProduct( obligationDetail.getNameProduct() );
    obligationDetailData.setModality( obligationDetail.getModality() );
    obligationDetailData.setCurrency( obligationDetail.getCurrency() );
    obligationDetailData.setNumberObligation( obligationDetail.getNumberObligation() );
    obligationDetailData.setNumberObligationHomologated( obligationDetail.getNumberObligationHomologated() );
    obligationDetailData.setNumberDocument( obligationDetail.getNumberDocument() );
    obligationDetailData.setRemunerativeRate( obligationDetail.getRemunerativeRate() );
    obligationDetailData.setRemunerativeRateType( obligationDetail.getRemunerativeRateType() );
    obligationDetailData.setRefundRate( obligationDetail.getRefundRate() );
    obligationDetailData.setRefundRateType( obligationDetail.getRefundRateType() );
    // The refund flag is set after the refund rate fields here but before them in toEntity; the
    // order does not matter because each setter touches only its own field.
    obligationDetailData.setIsRefundAvailable( obligationDetail.getIsRefundAvailable() );
    obligationDetailData.setDiscountRate( obligationDetail.getDiscountRate() );
    obligationDetailData.setIssuanceDate( obligationDetail.getIssuanceDate() );
    obligationDetailData.setInvoiceValue( obligationDetail.getInvoiceValue() );
    obligationDetailData.setAccruedRemunerative( obligationDetail.getAccruedRemunerative() );
    obligationDetailData.setAccruedMoratorium( obligationDetail.getAccruedMoratorium() );
    obligationDetailData.setProviderRate( obligationDetail.getProviderRate() );
    obligationDetailData.setProductModalityId( obligationDetail.getProductModalityId() );
    obligationDetailData.setGmfValue( obligationDetail.getGmfValue() );
    obligationDetailData.setPrepaymentRate( obligationDetail.getPrepaymentRate() );
    obligationDetailData.setLastUpdate( obligationDetail.getLastUpdate() );
    obligationDetailData.setAccountPayable( obligationDetail.getAccountPayable() );
    obligationDetailData.setVpdActive( obligationDetail.getVpdActive() );
    obligationDetailData.setValueWhitVpd( obligationDetail.getValueWhitVpd() );
    obligationDetailData.setValueUsuryRate( obligationDetail.getValueUsuryRate() );
    obligationDetailData.setCreatedAtObligation( obligationDetail.getCreatedAtObligation() );
    obligationDetailData.setTotalDueDate( obligationDetail.getTotalDueDate() );
    obligationDetailData.setNetDueDate( obligationDetail.getNetDueDate() );
    obligationDetailData.setDateLastPayment( obligationDetail.getDateLastPayment() );
    obligationDetailData.setAgeObligation( obligationDetail.getAgeObligation() );
    obligationDetailData.setObligationState( obligationDetail.getObligationState() );
    obligationDetailData.setDisbursementValue( obligationDetail.getDisbursementValue() );
    obligationDetailData.setDiscountValue( obligationDetail.getDiscountValue() );
    obligationDetailData.setAccruedAmortized( obligationDetail.getAccruedAmortized() );
    obligationDetailData.setRftValue( obligationDetail.getRftValue() );
    obligationDetailData.setPrincipalBalance( obligationDetail.getPrincipalBalance() );
    obligationDetailData.setRemunerativeBalance( obligationDetail.getRemunerativeBalance() );
    obligationDetailData.setMoratoriumBalance( obligationDetail.getMoratoriumBalance() );
    obligationDetailData.setReceivablesBalance( obligationDetail.getReceivablesBalance() );
    obligationDetailData.setCreationDate( obligationDetail.getCreationDate() );
    obligationDetailData.setIdProduct( obligationDetail.getIdProduct() );
    obligationDetailData.setEarlyPaymentDiscount( obligationDetail.getEarlyPaymentDiscount() );
    obligationDetailData.setTransferDate( obligationDetail.getTransferDate() );
    obligationDetailData.setDisbursementDate( obligationDetail.getDisbursementDate() );

    // Returns the filled data object to the caller; the entity passed in is only read through its
    // getters.
    return obligationDetailData;
  }
}
