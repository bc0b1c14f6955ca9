/*
 * Validation messages worded for a single obligation ("La obligación ..."). They parallel the
 * same-named constants in MaintenanceExceptionConstants, which use "Alguna de las obligaciones"
 * for requests covering several obligations. Most describe date-ordering checks among the net due
 * date, the total due date, the new dates, the maintenance execution date and the disbursement
 * date.
 */
package co.com.bancolombia.model.obligation.maintenance.exception;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class MaintenanceConstance {

    public static final String OBLIGATIONS_WITH_APPLIED_PAYMENTS = "La obligación tiene pagos aplicados.";
    /**
     * Ends with a space so that a condition phrase can be concatenated after it.
     */
    public static final String BASE_MESSAGE_TOTAL_NEW_DUE_DATE = "La obligación tiene una nueva fecha vencimiento total ";
    public static final String NEW_TOTAL_DUE_DATE_LESS_THAN_NET_DUE_DATE = "La obligación tiene una nueva fecha vencimiento total inferior a la fecha de vencimiento neto.";
    public static final String TOTAL_DUE_DATE_GREATER_THAN_NEW_TOTAL_DUE_DATE = "La obligación tiene una fecha de vencimiento total mayor a la nueva fecha.";
    public static final String NEW_TOTAL_DUE_DATE_IS_EQUAL_TOTAL_DUE_DATE = "La obligación tiene una nueva fecha vencimiento total igual a la nueva fecha.";
    public static final String NEW_TOTAL_DUE_DATE_BEFORE_MAINTENANCE_DATE = "La obligación tiene una nueva fecha vencimiento total inferior a la fecha de ejecuciÃ³n de mantenimiento.";
    /**
     * Together with the previous messages, this covers the ordering the checks describe: new total
     * due date at or after the net due date and the maintenance date, new net due date not after
     * the total due date.
     */
    public static final String NEW_NET_DUE_DATE_GREATER_THAN_TOTAL_DUE_DATE = "La obligación tiene una nueva fecha vencimiento neto superior a la fecha de vencimiento total.";
    public static final String NEW_NET_DUE_DATE_IS_LESS_THAN_DISBURSEMENT_DATE = "La obligación tiene una nueva fecha de vencimiento neto inferior a la fecha de desembolso.";
    public static final String OBLIGATION_CANCELED_OR_ANNULLED = "La obligación se encuentra estado cancelado o anulado.";
}
