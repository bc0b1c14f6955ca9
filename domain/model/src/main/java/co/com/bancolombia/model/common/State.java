/*
 * Two-value state used in the common model: approved or in process.
 */
package co.com.bancolombia.model.common;

public enum State {
    APPROVED,
    IN_PROCESS
}
