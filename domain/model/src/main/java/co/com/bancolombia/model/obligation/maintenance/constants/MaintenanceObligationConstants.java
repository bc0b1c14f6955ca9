/*
 * Spanish message texts for obligation maintenance results; the Lombok private constructor keeps
 * this holder class from being instantiated.
 */
package co.com.bancolombia.model.obligation.maintenance.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class MaintenanceObligationConstants {

    /**
     * Plural wording for when no obligations are found at all, whereas OBLIGATION_NOT_EXIST speaks
     * of a single obligation.
     */
    public static final String OBLIGATION_DOES_NOT_EXIST = "No existen obligaciones";
    public static final String OBLIGATION_NOT_EXIST = "No existe obligación.";
    public static final String DOES_NOT_PASS_VALIDATION = "No se pasa validación";
    public static final String MAINTENANCE_NOT_PENDING_APPROVED = "Mantenimiento no esta pendiente de aprobación";
}
