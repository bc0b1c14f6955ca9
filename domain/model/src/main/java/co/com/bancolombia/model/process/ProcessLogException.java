/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package co.com.bancolombia.model.process;

public class ProcessLogException extends RuntimeException{

  public ProcessLogException() {
    super();
  }

  public ProcessLogException(String message) {
    super(message);
  }
}
