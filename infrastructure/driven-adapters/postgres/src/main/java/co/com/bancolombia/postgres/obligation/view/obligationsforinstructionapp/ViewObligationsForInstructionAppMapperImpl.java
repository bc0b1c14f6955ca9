/*
 * Converts obligation records between the data-side type used by the Postgres adapter and the
 * domain model used by the instruction app, in both directions. Each method copies the same set of
 * fields through the target's builder, so a field added to one type must be added in both methods
 * or it is dropped on that path. Two fields change numeric type on the way: taxValue is a
 * BigDecimal in the domain and a Double on the data side, while vpdRefundRate is the reverse. The
 * class has no fields, so calls share no state and can run concurrently.
 */
package co.com.bancolombia.postgres.obligation.view.obligationsforinstructionapp;

import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the mapper interface can be injected; one instance serves every
 * caller because it holds nothing between calls.
 */
@Component
public class ViewObligationsForInstructionAppMapperImpl implements ViewObligationsForInstructionAppMapper {

    /**
     * Builds a domain object from a data-side record. A null field on the source becomes null on
     * the result. The two converted numbers are the exception: when null they are skipped and left
     * unset on the builder.
     */
    @Override
    public ViewObligationsForInstructionApp toEntity(ViewObligationsForInstructionAppData viewObligationsForInstructionAppData) {
        // A null input yields null rather than an empty object, so a null element in a list of
        // rows stays null after mapping.
        if ( viewObligationsForInstructionAppData == null ) {
            return null;
        }

        // The builder is held with wildcard type arguments because only its setters and build are
        // used here, never its self-type.
        ViewObligationsForInstructionApp.ViewObligationsForInstructionAppBuilder<?, ?> viewObligationsForInstructionApp = ViewObligationsForInstructionApp.builder();

        // Each builder call sets one field and none reads another, so these assignments can be
        // reordered freely. The grouping differs from toData, but the field set is the same.
        viewObligationsForInstructionApp.id( viewObligationsForInstructionAppData.getId() );
        viewObligationsForInstructionApp.clientId( viewObligationsForInstructionAppData.getClientId() );
        viewObligationsForInstructionApp.createdAt( viewObligationsForInstructionAppData.getCreatedAt() );
        viewObligationsForInstructionApp.totalDueDate( viewObligationsForInstructionAppData.getTotalDueDate() );
        viewObligationsForInstructionApp.netDueDate( viewObligationsForInstructionAppData.getNetDueDate() );
        viewObligationsForInstructionApp.base( viewObligationsForInstructionAppData.getBase() );
        viewObligationsForInstructionApp.discountRate( viewObligationsForInstructionAppData.getDiscountRate() );
        viewObligationsForInstructionApp.fixedRemunerativeRate( viewObligationsForInstructionAppData.getFixedRemunerativeRate() );
        viewObligationsForInstructionApp.invoiceValue( viewObligationsForInstructionAppData.getInvoiceValue() );
        // taxValue is a Double in the data record, and unboxing a null Double would throw
        // NullPointerException, hence the guard. BigDecimal.valueOf(double) goes through
        // Double.toString, so 0.1 becomes BigDecimal 0.1 with scale 1, not the long binary
        // expansion that new BigDecimal(0.1) would give.
        if ( viewObligationsForInstructionAppData.getTaxValue() != null ) {
            viewObligationsForInstructionApp.taxValue( BigDecimal.valueOf( viewObligationsForInstructionAppData.getTaxValue() ) );
        }
        viewObligationsForInstructionApp.transferValue( viewObligationsForInstructionAppData.getTransferValue() );
        viewObligationsForInstructionApp.prepaymentRate( viewObligationsForInstructionAppData.getPrepaymentRate() );
        viewObligationsForInstructionApp.remunerativeRate( viewObligationsForInstructionAppData.getRemunerativeRate() );
        viewObligationsForInstructionApp.principalBalance( viewObligationsForInstructionAppData.getPrincipalBalance() );
        viewObligationsForInstructionApp.remunerativeBalance( viewObligationsForInstructionAppData.getRemunerativeBalance() );
        viewObligationsForInstructionApp.moratoriumBalance( viewObligationsForInstructionAppData.getMoratoriumBalance() );
        viewObligationsForInstructionApp.accruedAmortized( viewObligationsForInstructionAppData.getAccruedAmortized() );
        viewObligationsForInstructionApp.accruedRemunerative( viewObligationsForInstructionAppData.getAccruedRemunerative() );
        viewObligationsForInstructionApp.state( viewObligationsForInstructionAppData.getState() );
        viewObligationsForInstructionApp.accruedMoratorium( viewObligationsForInstructionAppData.getAccruedMoratorium() );
        viewObligationsForInstructionApp.homologationConsecutive( viewObligationsForInstructionAppData.getHomologationConsecutive() );
        viewObligationsForInstructionApp.vpdActive( viewObligationsForInstructionAppData.getVpdActive() );
        // vpdRefundRate goes the other way, from BigDecimal to double, and doubleValue rounds to
        // the nearest double. A rate of 0.123456789012345678 arrives as 0.12345678901234568, so a
        // later toData will not restore the original digits.
        if ( viewObligationsForInstructionAppData.getVpdRefundRate() != null ) {
            viewObligationsForInstructionApp.vpdRefundRate( viewObligationsForInstructionAppData.getVpdRefundRate().doubleValue() );
        }
        viewObligationsForInstructionApp.vpdRefundValue( viewObligationsForInstructionAppData.getVpdRefundValue() );
        viewObligationsForInstructionApp.obligationOrder( viewObligationsForInstructionAppData.getObligationOrder() );
        viewObligationsForInstructionApp.number( viewObligationsForInstructionAppData.getNumber() );
        viewObligationsForInstructionApp.invoiceNumber( viewObligationsForInstructionAppData.getInvoiceNumber() );
        viewObligationsForInstructionApp.invoiceDate( viewObligationsForInstructionAppData.getInvoiceDate() );
        viewObligationsForInstructionApp.disbursementDate( viewObligationsForInstructionAppData.getDisbursementDate() );
        viewObligationsForInstructionApp.disbursementValue( viewObligationsForInstructionAppData.getDisbursementValue() );
        viewObligationsForInstructionApp.discountValue( viewObligationsForInstructionAppData.getDiscountValue() );
        viewObligationsForInstructionApp.modality( viewObligationsForInstructionAppData.getModality() );
        viewObligationsForInstructionApp.product( viewObligationsForInstructionAppData.getProduct() );
        viewObligationsForInstructionApp.documentObligation( viewObligationsForInstructionAppData.getDocumentObligation() );
        viewObligationsForInstructionApp.nameObligation( viewObligationsForInstructionAppData.getNameObligation() );
        viewObligationsForInstructionApp.documentPayer( viewObligationsForInstructionAppData.getDocumentPayer() );
        viewObligationsForInstructionApp.namePayer( viewObligationsForInstructionAppData.getNamePayer() );
        viewObligationsForInstructionApp.documentProvider( viewObligationsForInstructionAppData.getDocumentProvider() );
        viewObligationsForInstructionApp.nameProvider( viewObligationsForInstructionAppData.getNameProvider() );
        viewObligationsForInstructionApp.fullNameProvider( viewObligationsForInstructionAppData.getFullNameProvider() );
        viewObligationsForInstructionApp.refundDisplay( viewObligationsForInstructionAppData.getRefundDisplay() );
        viewObligationsForInstructionApp.automaticDebitMarket( viewObligationsForInstructionAppData.getAutomaticDebitMarket() );
        viewObligationsForInstructionApp.source( viewObligationsForInstructionAppData.getSource() );
        viewObligationsForInstructionApp.vpdActiveString( viewObligationsForInstructionAppData.getVpdActiveString() );
        viewObligationsForInstructionApp.receivablesBalanceTotal( viewObligationsForInstructionAppData.getReceivablesBalanceTotal() );
        viewObligationsForInstructionApp.finalTotal( viewObligationsForInstructionAppData.getFinalTotal() );
        viewObligationsForInstructionApp.documentNumberPayerDigit( viewObligationsForInstructionAppData.getDocumentNumberPayerDigit() );

        // Nothing is validated before build, so absent values reach the domain object as null
        // instead of raising an error.
        return viewObligationsForInstructionApp.build();
    }

    /**
     * Mirrors toEntity for the write direction, with the same field set and the two numeric
     * conversions reversed. A record passed through both methods keeps every plain field. Only
     * taxValue and vpdRefundRate can change in precision.
     */
    @Override
    public ViewObligationsForInstructionAppData toData(ViewObligationsForInstructionApp viewObligationsForInstructionApp) {
        // Same null rule as toEntity: a null domain object maps to null.
        if ( viewObligationsForInstructionApp == null ) {
            return null;
        }

        // As in toEntity, the wildcard builder is only filled and built, never passed on.
        ViewObligationsForInstructionAppData.ViewObligationsForInstructionAppDataBuilder<?, ?> viewObligationsForInstructionAppData = ViewObligationsForInstructionAppData.builder();

        // Fields are listed in a different order than in toEntity. When adding or removing one,
        // match both lists by name rather than by position.
        viewObligationsForInstructionAppData.id( viewObligationsForInstructionApp.getId() );
        viewObligationsForInstructionAppData.clientId( viewObligationsForInstructionApp.getClientId() );
        viewObligationsForInstructionAppData.fixedRemunerativeRate( viewObligationsForInstructionApp.getFixedRemunerativeRate() );
        viewObligationsForInstructionAppData.remunerativeRate( viewObligationsForInstructionApp.getRemunerativeRate() );
        viewObligationsForInstructionAppData.discountRate( viewObligationsForInstructionApp.getDiscountRate() );
        viewObligationsForInstructionAppData.base( viewObligationsForInstructionApp.getBase() );
        viewObligationsForInstructionAppData.createdAt( viewObligationsForInstructionApp.getCreatedAt() );
        viewObligationsForInstructionAppData.netDueDate( viewObligationsForInstructionApp.getNetDueDate() );
        viewObligationsForInstructionAppData.totalDueDate( viewObligationsForInstructionApp.getTotalDueDate() );
        viewObligationsForInstructionAppData.principalBalance( viewObligationsForInstructionApp.getPrincipalBalance() );
        viewObligationsForInstructionAppData.accruedRemunerative( viewObligationsForInstructionApp.getAccruedRemunerative() );
        viewObligationsForInstructionAppData.accruedMoratorium( viewObligationsForInstructionApp.getAccruedMoratorium() );
        viewObligationsForInstructionAppData.state( viewObligationsForInstructionApp.getState() );
        viewObligationsForInstructionAppData.obligationOrder( viewObligationsForInstructionApp.getObligationOrder() );
        viewObligationsForInstructionAppData.number( viewObligationsForInstructionApp.getNumber() );
        viewObligationsForInstructionAppData.invoiceNumber( viewObligationsForInstructionApp.getInvoiceNumber() );
        viewObligationsForInstructionAppData.invoiceDate( viewObligationsForInstructionApp.getInvoiceDate() );
        viewObligationsForInstructionAppData.disbursementDate( viewObligationsForInstructionApp.getDisbursementDate() );
        viewObligationsForInstructionAppData.invoiceValue( viewObligationsForInstructionApp.getInvoiceValue() );
        viewObligationsForInstructionAppData.disbursementValue( viewObligationsForInstructionApp.getDisbursementValue() );
        viewObligationsForInstructionAppData.discountValue( viewObligationsForInstructionApp.getDiscountValue() );
        viewObligationsForInstructionAppData.transferValue( viewObligationsForInstructionApp.getTransferValue() );
        viewObligationsForInstructionAppData.remunerativeBalance( viewObligationsForInstructionApp.getRemunerativeBalance() );
        viewObligationsForInstructionAppData.moratoriumBalance( viewObligationsForInstructionApp.getMoratoriumBalance() );
        viewObligationsForInstructionAppData.modality( viewObligationsForInstructionApp.getModality() );
        viewObligationsForInstructionAppData.product( viewObligationsForInstructionApp.getProduct() );
        viewObligationsForInstructionAppData.documentObligation( viewObligationsForInstructionApp.getDocumentObligation() );
        viewObligationsForInstructionAppData.nameObligation( viewObligationsForInstructionApp.getNameObligation() );
        viewObligationsForInstructionAppData.documentPayer( viewObligationsForInstructionApp.getDocumentPayer() );
        viewObligationsForInstructionAppData.namePayer( viewObligationsForInstructionApp.getNamePayer() );
        viewObligationsForInstructionAppData.documentProvider( viewObligationsForInstructionApp.getDocumentProvider() );
        viewObligationsForInstructionAppData.nameProvider( viewObligationsForInstructionApp.getNameProvider() );
        viewObligationsForInstructionAppData.fullNameProvider( viewObligationsForInstructionApp.getFullNameProvider() );
        viewObligationsForInstructionAppData.refundDisplay( viewObligationsForInstructionApp.getRefundDisplay() );
        viewObligationsForInstructionAppData.accruedAmortized( viewObligationsForInstructionApp.getAccruedAmortized() );
        viewObligationsForInstructionAppData.vpdActive( viewObligationsForInstructionApp.getVpdActive() );
        viewObligationsForInstructionAppData.vpdRefundValue( viewObligationsForInstructionApp.getVpdRefundValue() );
        // A double becomes a BigDecimal through its shortest decimal string, so 0.05 becomes 0.05.
        // A rate that already passed through toEntity comes back with at most the digits that
        // double kept, for example 0.12345678901234568 rather than the original eighteen.
        if ( viewObligationsForInstructionApp.getVpdRefundRate() != null ) {
            viewObligationsForInstructionAppData.vpdRefundRate( BigDecimal.valueOf( viewObligationsForInstructionApp.getVpdRefundRate() ) );
        }
        viewObligationsForInstructionAppData.homologationConsecutive( viewObligationsForInstructionApp.getHomologationConsecutive() );
        viewObligationsForInstructionAppData.automaticDebitMarket( viewObligationsForInstructionApp.getAutomaticDebitMarket() );
        viewObligationsForInstructionAppData.source( viewObligationsForInstructionApp.getSource() );
        viewObligationsForInstructionAppData.vpdActiveString( viewObligationsForInstructionApp.getVpdActiveString() );
        viewObligationsForInstructionAppData.receivablesBalanceTotal( viewObligationsForInstructionApp.getReceivablesBalanceTotal() );
        viewObligationsForInstructionAppData.finalTotal( viewObligationsForInstructionApp.getFinalTotal() );
        viewObligationsForInstructionAppData.prepaymentRate( viewObligationsForInstructionApp.getPrepaymentRate() );
        viewObligationsForInstructionAppData.documentNumberPayerDigit( viewObligationsForInstructionApp.getDocumentNumberPayerDigit() );
        // Converting taxValue from BigDecimal to Double drops digits beyond double precision. A
        // magnitude beyond the double range becomes Infinity rather than failing. The guard keeps
        // doubleValue from being called on null and leaves the field unset instead.
        if ( viewObligationsForInstructionApp.getTaxValue() != null ) {
            viewObligationsForInstructionAppData.taxValue( viewObligationsForInstructionApp.getTaxValue().doubleValue() );
        }

        // A new data object is returned, and the input domain object is only read, through its
        // getters.
        return viewObligationsForInstructionAppData.build();
    }
}
