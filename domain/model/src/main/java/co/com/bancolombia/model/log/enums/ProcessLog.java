/*
 * Names of the processes whose runs are logged: disbursement and payment application.
 */
package co.com.bancolombia.model.log.enums;

public enum ProcessLog {
    DISBURSEMENT,
    PAYMENT_APPLICATION
}
