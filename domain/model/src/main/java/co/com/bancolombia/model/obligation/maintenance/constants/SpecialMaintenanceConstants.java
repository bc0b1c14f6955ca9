/*
 * Spanish message texts for special maintenance processing, kept in a holder class that cannot be
 * instantiated.
 */
package co.com.bancolombia.model.obligation.maintenance.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class SpecialMaintenanceConstants {

    public static final String APPLICATION_IN_PROCESS = "El cliente tiene aplicaciones de pago en proceso";
    /**
     * Ends in a colon and space so that a cause can be appended directly by concatenation.
     */
    public static final String PROCESS_FAILED = "Proceso fallido: ";
    public static final String IS_NOT_SPECIAL_MAINTENANCE = "No es un tipo de mantenimiento especial";
}
