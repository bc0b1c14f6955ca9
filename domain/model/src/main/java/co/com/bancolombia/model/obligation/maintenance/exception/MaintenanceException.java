/*
 * Checked exception that carries only a message, so callers must declare it or handle it.
 */
package co.com.bancolombia.model.obligation.maintenance.exception;

public class MaintenanceException extends Exception {
    public MaintenanceException(String message){
        super(message);
    }
}
