/*
 * Holds four string labels for finance-charge processing; the private constructor throws, so the
 * class cannot be instantiated.
 */
package co.com.bancolombia.usecase.financecharge.calculate.util;

public class FinanceChargeConstants {
    public static final String DIARY = "diary";
    public static final String CAUSATION = "causation";
    public static final String RE_CAUSATION = "re-causation";
    public static final String DES_CAUSATION = "des-causation";

    private FinanceChargeConstants() {
        throw new IllegalStateException("Utility class");
    }
}
