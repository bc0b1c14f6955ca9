/*
 * Holds the identification and amount data shown for a refund of an advance payment, as one
 * mutable bean whose fields are filled through setters.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;

/**
 * Lombok generates accessors, a no-argument constructor, toString, and equals/hashCode over every
 * field, so new instances start with all fields null.
 */
@Data
public class ViewRefundAdvancePaymentInfoBase {
    private String nitProvider;
    private String nameProvider;
    private String providerShortName;
    private String nitPayer;
    private String namePayer;
    private String payerShortName;
    private String nitBeneficiary;
    private String nameBeneficiary;
    private String beneficiaryShortName;
    private LocalDate paymentDate;
    private String numberPaymentApplication;
    private String numberObligation;
    private String productName;
    private String modality;
    /**
     * Generated equals uses BigDecimal.equals, which compares scale too, so 1.0 and 1.00 make two
     * objects unequal.
     */
    private BigDecimal initialCapital;
    private BigDecimal discountForAmortize;
    private BigDecimal rtfValue;
    private String state;
}
