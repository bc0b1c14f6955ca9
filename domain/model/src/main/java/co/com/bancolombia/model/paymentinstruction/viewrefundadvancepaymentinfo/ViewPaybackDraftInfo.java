/*
 * Flat row for one payback draft: provider, payer and beneficiary each with id, name and short
 * name, payment time, product, modality, payment and obligation numbers, capital, net and
 * deductible-free amounts with RTF and GMF values, state, draft type id and maintenance id.
 * @SuperBuilder lets other types extend its builder.
 */
package co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ViewPaybackDraftInfo {

    private Long id;
    private String providerID;
    private String providerName;
    private String providerShortName;
    private String payerID;
    private String payerName;
    private String payerShortName;
    private String beneficiaryID;
    private String beneficiaryName;
    private String beneficiaryShortName;
    private LocalDateTime paymentDateTime;
    private String productName;
    private String modality;
    private String paymentNumber;
    private String numberObligation;
    private BigDecimal initialCapital;
    private BigDecimal valueWithoutDeductible;
    private BigDecimal paybackDraftNetValue;
    private BigDecimal rtfValue;
    private BigDecimal gmfValue;
    private String state;
    private Long paybackDraftTypeId;
    private Long maintenanceId;
}
