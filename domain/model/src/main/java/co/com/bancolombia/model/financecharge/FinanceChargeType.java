/*
 * Enumerates four finance charge kinds, each tied to a fixed integer code.
 */
package co.com.bancolombia.model.financecharge;

public enum FinanceChargeType {
    DISCOUNT_AMORTIZATION(1),
    REMUNERATIVE_INTEREST_CAUSATION(2),
    MORATORIUM_INTEREST_CAUSATION(3),
    DAILY_PRESENT_VALUE(4);

    /**
     * Codes run 1 to 4 in declaration order.
     */
    private final Integer code;

    FinanceChargeType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
