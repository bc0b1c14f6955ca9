/*
 * Holds shared numeric constants for payment instruction processing, and the throwing private
 * constructor blocks instantiation.
 */
package co.com.bancolombia.usecase.paymentinstruction;

public class Constants {

    private Constants() {
        throw new IllegalStateException("Utility class");
    }

    public static final Long ID_PAY_TO_THE_EXPIRATION = 2L;
    public static final Long ID_PAY_BY_INSTRUCTION = 1L;
    public static final Integer CONCURRENCY = 40;
}
