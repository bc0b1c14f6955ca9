/*
 * Unchecked exception with a message only, so callers need no throws clause.
 */
package co.com.bancolombia.model.exception;

public class TechnicalException extends RuntimeException {

    public TechnicalException(String message) {
        super(message);
    }
}
