/*
 * Immutable pairing of a maintenance date with a value of any type, read through getters.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.common;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MaintenanceParam<T> {
    private final LocalDate maintenanceDate;
    private final T value;
}
