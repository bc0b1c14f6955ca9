/*
 * Summary view of an obligation: provider, payer and holder documents and names, product and
 * modality, numbers, rates with type labels, invoice value, accruals, GMF value, payable amount
 * and VPD data. @SuperBuilder lets ObligationDetail reuse these fields in its builder.
 */
package co.com.bancolombia.model.obligation.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ObligationDetailResume {
    private Long id;
    /**
     * A String, unlike the Long id above.
     */
    private String obligationId;
    private String documentProvider;
    private String nameProvider;
    private String documentPayer;
    private String namePayer;
    private String documentHolder;
    private String nameHolder;
    private String nameProduct;
    private String modality;
    private String currency;
    private String numberObligation;
    private String numberObligationHomologated;
    private String numberDocument;
    private BigDecimal remunerativeRate;
    private String remunerativeRateType;
    private BigDecimal refundRate;
    private String refundRateType;
    /**
     * Because the field is a Boolean wrapper, Lombok names the accessors getIsRefundAvailable and
     * setIsRefundAvailable, not isRefundAvailable.
     */
    private Boolean isRefundAvailable;
    private BigDecimal discountRate;
    private LocalDate issuanceDate;
    private BigDecimal invoiceValue;
    private BigDecimal accruedRemunerative;
    private BigDecimal accruedMoratorium;
    private BigDecimal providerRate;
    private Long productModalityId;
    private BigDecimal gmfValue;
    private BigDecimal prepaymentRate;
    private LocalDateTime lastUpdate;
    private BigDecimal accountPayable;
    private Boolean vpdActive;
    private BigDecimal valueWhitVpd;
}
