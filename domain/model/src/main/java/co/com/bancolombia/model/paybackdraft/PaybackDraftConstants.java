/*
 * Shared constants for payback draft logic: state and type strings, labels, and numeric factors
 * used in calculations.
 */
package co.com.bancolombia.model.paybackdraft;

import static lombok.AccessLevel.PRIVATE;

import lombok.NoArgsConstructor;

/**
 * The private constructor blocks instantiation, so the class serves only its static fields.
 */
@NoArgsConstructor(access = PRIVATE)
public class PaybackDraftConstants {
    public static final String APPROVED = "APPROVED";
    public static final String SROI = "SROI";
    public static final String PAYER = "Pagador";
    public static final String PROVIDER = "Proveedor";
    public static final String REFUND_NEGOTIATION = "Tasa";
    public static final Long DIVIDE_DISCOUNT_VALUE = 2L;
    public static final Long ONE_HUNDRED = 100L;
    /**
     * Held as a Double, unlike the Long and Integer factors, so combining it with BigDecimal
     * amounts needs a conversion.
     */
    public static final Double RTF = 0.07;
    public static final Long ONE_THOUSAND = 1000L;
    public static final Integer BASE_360 = 360;
    public static final Integer BASE_365 = 365;
}
