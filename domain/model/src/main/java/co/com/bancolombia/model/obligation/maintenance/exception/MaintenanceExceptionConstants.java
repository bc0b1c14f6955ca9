/*
 * Spanish validation and error messages for maintenance requests that involve several obligations,
 * worded as "some of the obligations". Several constants end in a space or in ": " so that a
 * detail can be appended, and one is a format pattern meant for String.format.
 */
package co.com.bancolombia.model.obligation.maintenance.exception;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class MaintenanceExceptionConstants {

    public static final String OBLIGATIONS_WITH_APPLIED_PAYMENTS = "Alguna de las obligaciones tiene pagos aplicados, no es posible realizar la solicitud.";
    public static final String NOT_CURRENT_RATE = "No hay una tasa vigente";
    /**
     * The text block's trailing backslashes join the lines without newlines, and the closing
     * delimiter on the same line leaves no final newline. With String.format and the usury rate
     * 31.5 it yields "... tasa de usura vigente es 31.5000%, revisar y corregir", since %.4f
     * prints four decimals and %% prints a literal percent sign.
     */
    public static final String RATE_HIGHER_THAN_CURRENT_USURY_RATE = """
            La nueva tasa de financiación es superior a la tasa de usura que rige para el periodo, \
            tasa de usura vigente es %.4f%%, revisar y corregir""";

    public static final String MAINTENANCE_DATE_CANNOT_BE_EXECUTED_TO_FUTURE = "La fecha de ejecución de mantenimiento, no se puede ejecutar a futuro.";
    public static final String MAINTENANCE_TYPE_NOT_FOUND = "Error, no se encuentra tipo de mantenimiento";
    /**
     * Trailing space left for appending the specific due-date condition.
     */
    public static final String BASE_MESSAGE_TOTAL_NEW_DUE_DATE = "Alguna de las obligaciones tiene una nueva fecha vencimiento total ";
    public static final String NEW_TOTAL_DUE_DATE_LESS_THAN_NET_DUE_DATE = "Alguna de las obligaciones tiene una nueva fecha vencimiento total inferior a la fecha de vencimiento neto.";
    public static final String TOTAL_DUE_DATE_GREATER_THAN_NEW_TOTAL_DUE_DATE = "Alguna de las obligaciones tiene una fecha de vencimiento total mayor a la nueva fecha.";
    public static final String NEW_TOTAL_DUE_DATE_IS_EQUAL_TOTAL_DUE_DATE = "Alguna de las obligaciones tiene una nueva fecha vencimiento total igual a la nueva fecha.";
    public static final String NEW_TOTAL_DUE_DATE_BEFORE_MAINTENANCE_DATE = "Alguna de las obligaciones tiene una nueva fecha vencimiento total inferior a la fecha de ejecuciÃ³n de mantenimiento.";
    public static final String NEW_NET_DUE_DATE_GREATER_THAN_TOTAL_DUE_DATE = "Alguna de las obligaciones tiene una nueva fecha vencimiento neto superior a la fecha de vencimiento total.";
    public static final String NEW_NET_DUE_DATE_IS_LESS_THAN_DISBURSEMENT_DATE = "Alguna de las obligaciones tiene una nueva fecha de vencimiento neto inferior a la fecha de desembolso.";
    /**
     * Trailing space so that further detail can follow by concatenation.
     */
    public static final String NEW_DATE_IS_HOLIDAY = "La nueva fecha es un día no hábil, ajuste la fecha a un día hábil. ";
    public static final String OBLIGATION_CANCELED_OR_ANNULLED = "Alguna de las obligaciones se encuentra estado cancelado o anulado.";
    public static final String OBLIGATION_NOT_EXIST = "Alguna de las obligaciones no existe.";
    public static final String MAINTENANCE_TYPE_NOT_GENERATE_RECEIVABLES = "Este tipo de mantenimiento no genera CXC. ";
    /**
     * Ends in ": " so that the rejected maintenance type can be appended.
     */
    public static final String MAINTENANCE_TYPE_NOT_VALIDATE = "Tipo de mantenimiento no vÃ¡lido: ";
    public static final String VALIDATIONS_FAILED = "No se pudieron realizar validaciones";


}
