/*
 * Lists the two ways a payment application is carried out.
 */
package co.com.bancolombia.model.paymentapplication.emun;

public enum PaymentApplicationType {
    BY_INSTRUCTION,
    TO_THE_EXPIRATION
}
