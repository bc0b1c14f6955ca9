/*
 * Flat row returned by the maintenance-id lookup. It holds the draft amounts and the destination
 * account and customer fields, with Lombok-generated accessors.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftaccount;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PaybackDraftAccountData {
    private BigDecimal initialCapital;

    private BigDecimal valueWithoutDeductible;

    private BigDecimal paybackDraftNetValue;

    private BigDecimal gmfValue;

    private BigDecimal rtfValue;

    private BigDecimal paybackDraftValue;

    private String accountNumber;

    private String accountType;

    private String bankName;

    private String accountStatus;

    private String customerIdentification;

    private String customerName;

    /**
     * This field is not copied into the domain object; the adapter hands it out through a separate
     * reference.
     */
    private String maintenanceConsecutive;
}
