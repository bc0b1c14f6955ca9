/*
 * Row shape for the view_refund_advance_payment_info view. It adds provider, payer and beneficiary
 * identities, obligation and payment figures, and states to the inherited base columns.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.refundadvancepaymentinfo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Table;

/**
 * The Lombok all-args constructor takes only the fields declared here, so rtfValue and
 * paybackDraftState must be set through their setters.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Table("view_refund_advance_payment_info")
public class ViewRefundAdvancePaymentInfoData extends ViewRefundAdvancePaymentInfoBaseData {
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
    private BigDecimal initialCapital;
    private BigDecimal discountForAmortize;
    private String state;
    private String paymentState;
    private Long id;
    private Long payerId;
}
