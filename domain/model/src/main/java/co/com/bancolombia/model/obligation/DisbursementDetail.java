/*
 * Describes one disbursement request: application number and date, client, sequence, base,
 * third-party flag, value, business relationship, invoices, and optional rate, refund and quota
 * settings. Lombok @NonNull makes the builder, the all-args constructor and the setters throw
 * NullPointerException on a null required field. The no-args constructor leaves every field null.
 */
package co.com.bancolombia.model.obligation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class DisbursementDetail {
    @NonNull
    private String applicationNumber;
    @NonNull
    private LocalDate applicationDate;
    @NonNull
    private Long clientId;
    @NonNull
    private Integer sequence;
    @NonNull
    private Integer base;
    @NonNull
    private Boolean thirdParty;
    @NonNull
    private BigDecimal value;
    /**
     * Optional, so it may be null; treat null as unknown rather than false.
     */
    private Boolean consumeQuota;
    @NonNull
    private Long businessRelationshipId;
    private String businessRelationshipRefundDisplay;
    /**
     * Held as Double, unlike the BigDecimal EA rates below, matching Obligation.vpdRefundRate.
     */
    private Double businessRelationshipVPDRefundRate;
    private BigDecimal prepaymentRateEA;
    private BigDecimal remunerativeRateEA;
    private BigDecimal providerRateEA;
    @NonNull
    private List<Invoice> invoices;
    private Boolean quotaAffected;

    // Sets only the required fields; the optional ones stay null.
    public DisbursementDetail(@NonNull String applicationNumber, @NonNull LocalDate applicationDate, @NonNull Long clientId, @NonNull Integer sequence, @NonNull Integer base, @NonNull Boolean thirdParty, @NonNull BigDecimal value, @NonNull Long businessRelationshipId, @NonNull List<Invoice> invoices) {
        // Lombok inserts null checks for the @NonNull parameters before these assignments run.
        this.applicationNumber = applicationNumber;
        this.applicationDate = applicationDate;
        this.clientId = clientId;
        this.sequence = sequence;
        this.base = base;
        this.thirdParty = thirdParty;
        this.value = value;
        this.businessRelationshipId = businessRelationshipId;
        this.invoices = invoices;
    }
}
