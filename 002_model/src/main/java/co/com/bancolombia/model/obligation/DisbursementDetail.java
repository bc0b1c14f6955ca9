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
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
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
    private Boolean consumeQuota;
    @NonNull
    private List<Invoice> invoices;
    @NonNull
    private Long businessRelationshipId;
    private String businessRelationshipRefundDisplay;
    private Double businessRelationshipVPDRefundRate;
    private BigDecimal prepaymentRateEA;
    private BigDecimal remunerativeRateEA;
    private BigDecimal providerRateEA;
    private Boolean quotaAffected;

    public DisbursementDetail(@NonNull String applicationNumber, @NonNull LocalDate applicationDate,
                              @NonNull Long clientId, @NonNull Integer sequence, @NonNull Integer base,
                              @NonNull Boolean thirdParty, @NonNull BigDecimal value,
                              @NonNull List<Invoice> invoices, @NonNull Long businessRelationshipId) {
        this.applicationNumber = applicationNumber;
        this.applicationDate = applicationDate;
        this.clientId = clientId;
        this.sequence = sequence;
        this.base = base;
        this.thirdParty = thirdParty;
        this.value = value;
        this.invoices = invoices;
        this.businessRelationshipId = businessRelationshipId;
    }
}
