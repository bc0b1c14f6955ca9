/*
 * Generic Spanish error texts, one for internal failures and one for a failed business-day service
 * query.
 */
package co.com.bancolombia.model.obligation.maintenance.exception;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ExceptionConstants {

      public static final String INTERNAL_ERROR = "Error interno";
      public static final String ERROR_SERVICE_HOLIDAY_CHECK = "Error consultando servicio de días hábiles";
}
