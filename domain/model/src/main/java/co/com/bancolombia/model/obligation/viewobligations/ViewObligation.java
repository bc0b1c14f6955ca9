/*
 * Flat read model of an obligation with its client, provider and payer. It carries dates, rates,
 * balances, accruals, VPD values, product and modality, invoice and homologated numbers, payment
 * dates, net days and age. Each party has id, document, full and short name.
 */
package co.com.bancolombia.model.obligation.viewobligations;

import co.com.bancolombia.model.obligation.ObligationStatus;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ViewObligation {
    private Long id;
    private Long obligationId;
    private String obligationNumber;
    private ObligationStatus state;
    private LocalDate placementDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private BigDecimal remunerativeRate;
    private BigDecimal fixedRemunerativeRate;
    private BigDecimal providerRate;
    private BigDecimal amortizationRate;
    private BigDecimal prepaymentRate;
    private Boolean vpdActive;
    private BigDecimal initialCapital;
    private BigDecimal principalBalance;
    private BigDecimal remunerativeBalance;
    private BigDecimal moratoriumBalance;
    private BigDecimal receivablesBalance;
    private BigDecimal accruedAmortized;
    private BigDecimal vpdRate;
    private BigDecimal vpdValue;
    //Client
    private Long productId;
    private LocalDate consultationDate;
    private Long clientId;
    private String documentNumber;
    private String fullName;
    private String shortName;
    //Provider
    private Long providerId;
    private String nitProvider;
    private String nameProvider;
    private String shortNameProvider;
    //Payer
    private Long payerId;
    private String nitPayer;
    private String namePayer;
    private String shortNamePayer;
    private String productName;
    private String modality;
    private Integer productModalitySequence;
    /**
     * A single String; this class neither splits nor joins it.
     */
    private String numbersInvoice;
    /**
     * BigInteger, so values beyond the long range are kept exactly.
     */
    private BigInteger numbersObligationHomologated;
    private BigDecimal discountRate;
    private BigDecimal discountValue;
    private BigDecimal accruedRemunerative;
    private BigDecimal accruedMoratorium;
    private Integer base;
    private BigDecimal cxc;
    private BigDecimal totalValue;
    private LocalDate canceledDate;
    private BigDecimal sharedDiscountValue;
    private LocalDate dateFirstPayment;
    private LocalDate dateLastPayment;
    private Integer netDays;
    private Integer ageOfObligation;
    private BigDecimal moratoriumRate;
    private BigDecimal prepaymentDiscount;
}
