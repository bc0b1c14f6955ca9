/*
 * Holds the terms of a business relationship between payer, provider and product modality: costed
 * and cost-free days, rates with their type labels, refund settings, state and end date.
 * @SuperBuilder lets subclasses build these fields through their own builders, and toBuilder gives
 * modified copies.
 */
package co.com.bancolombia.model.businessrelations;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class BusinessRelations {
    private Long id;
    private Long daysWithCost;
    private Long daysWithoutCost;
    /**
     * Held as a String, unlike the provider, refund and remunerative rates, which are BigDecimal.
     * Convert it before doing arithmetic.
     */
    private String moratoriumRate;
    private String moratoriumRateType;
    private String operationFlow;
    private BigDecimal providerRate;
    private String providerRateType;
    private String refundDisplay;
    private String refundNegotiation;
    private BigDecimal refundRate;
    private String refundRateType;
    private BigDecimal remunerativeRate;
    private String remunerativeRateType;
    private Boolean specialBusiness;
    private String specialBusinessComments;
    private Boolean businessDaySetting;
    private String calculationType;
    private LocalDate endDate;
    private String refundByPrepayment;
    private String state;
    private Long payerId;
    private Integer productModalityId;
    private Long providerId;
    private Long thirdParty;
    private Long bankAccountId;
}
