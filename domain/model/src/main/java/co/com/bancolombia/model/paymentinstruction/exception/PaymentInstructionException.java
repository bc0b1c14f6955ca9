/*
 * Checked exception that carries only a message, so callers must declare or handle it.
 */
package co.com.bancolombia.model.paymentinstruction.exception;

public class PaymentInstructionException extends Exception {
  public PaymentInstructionException(String pMessage) {
    super(pMessage);
  }
}
