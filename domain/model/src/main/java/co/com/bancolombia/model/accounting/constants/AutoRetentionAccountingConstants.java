/*
 * String constants for auto-retention accounting: six ten-digit accounting account codes and three
 * Spanish messages about the run date and a repeated run, all static and final so callers read
 * them without an instance.
 */
package co.com.bancolombia.model.accounting.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Lombok generates a private no-argument constructor, which blocks instantiation of this holder of
 * static values.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AutoRetentionAccountingConstants {

    /**
     * Account codes are strings, so compare them with equals rather than ==.
     */
    public static final String ACCOUNTING_ACCOUNT_REMUNERATIVE_INTEREST = "4102024480";
    public static final String ACCOUNTING_ACCOUNT_DISCOUNT_AMORTIZATION_WITHOUT_RESOURCE = "4102184480";
    public static final String ACCOUNTING_ACCOUNT_DISCOUNT_AMORTIZATION_WITH_RESOURCE = "4102224480";
    public static final String ACCOUNTING_ACCOUNT_MORATORIUM_VALUE_CHARGED = "4102424480";
    public static final String ACCOUNTING_ACCOUNT_INCOME_SELF_HOLDING = "1630154482";
    public static final String ACCOUNTING_ACCOUNT_SELF_WITHHOLDING_TAX_INCOME = "2519054482";

    /**
     * The first two messages concern the run date; the third reports a process already executed.
     */
    public static final String NOT_CORRECT_DATE = "Fecha no permitida para ejecutar el proceso";
    public static final String DATE_IS_AFTER_TODAY = "La fecha es superior a la fecha actual";
    public static final String ACCOUNT_MOVEMENTS_EXIST = "El proceso ya se ha ejecutado previamente";
}
