/*
 * Holds a detailed obligation view: it adds client, provider, payer, product, invoice,
 * payment-date, discount and maintenance fields to what ViewObligationInfoResume carries, with
 * accessors generated by Lombok.
 */
package co.com.bancolombia.model.obligation.viewoblitaioninfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ViewObligationInfo extends ViewObligationInfoResume {

    private static final Integer FINAL_DAY_MONTH = 31;

    private static final Integer FINAL_DAY_BASE_360 = 30;

    private LocalDate consultationDate;

    private Long productId;

    private Long clientId;

    private String nitClient;

    private String nameClient;

    private Long providerId;

    private String nitProvider;

    private String nameProvider;

    private Long payerId;

    private String nitPayer;

    private String namePayer;

    private String fullNamePayer;

    private String productName;

    private String modality;

    private String numbersInvoice;

    private BigInteger numbersObligationHomologated;

    private LocalDate dateFirstPayment;

    private LocalDate dateLastPayment;

    private String netDays;

    private String ageOfObligation;

    private BigDecimal discountRate;

    private Long maintenanceId;

    private String maintenanceConsecutive;

    private LocalDateTime maintenanceDate;

    /**
     * As a Boolean wrapper, this field may be null, and Lombok names its accessors getIsAfter and
     * setIsAfter.
     */
    private Boolean isAfter;

    private BigDecimal discountPP;

}
