/*
 * Guards a proposed new total due date with four independent checks that keep no state and take no
 * dependencies. Each emits TRUE on success or fails with a MaintenanceException, worded in the
 * singular when obligationCount is 1 and in the plural otherwise. Callers choose which checks to
 * run and how to chain them.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.date;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;

import java.time.LocalDate;

import lombok.NoArgsConstructor;

import reactor.core.publisher.Mono;

@NoArgsConstructor
public class ValidateTotalDueDateUseCase {

    public Mono<Boolean> isNewTotalDueDateBeforeObligationNetDueDate(LocalDate valueDate, Obligation obligation, int obligationCount) {
        // Equal dates pass because isBefore is strict; a null net due date makes isBefore throw at
        // call time rather than returning an error Mono.
        if (valueDate.isBefore(obligation.getNetDueDate())) {
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación tiene una nueva fecha vencimiento total inferior a la fecha de vencimiento neto."
                    : "Alguna de las obligaciones tiene una nueva fecha vencimiento total inferior a la fecha de vencimiento neto."));
        }
        return Mono.just(Boolean.TRUE);
    }

    public Mono<Boolean> isObligationTotalDueDateAfterNewTotalDueDate(LocalDate valueDate, Obligation obligation, int obligationCount) {
        // Rejects only a new date earlier than the current total due date, so an equal date passes
        // here; equality is rejected separately by isNotEqualsDate.
        if (valueDate.isBefore(obligation.getTotalDueDate())) {
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación tiene una fecha de vencimiento total mayor a la nueva fecha."
                    : "Alguna de las obligaciones tiene una fecha de vencimiento total mayor a la nueva fecha."));
        }
        return Mono.just(Boolean.TRUE);
    }

    public Mono<Boolean> isNotEqualsDate(LocalDate valueDate, Obligation obligation, int obligationCount) {
        // LocalDate.equals compares calendar dates; a null total due date is never equal, so it
        // passes this check.
        if (valueDate.equals(obligation.getTotalDueDate())) {
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación tiene una nueva fecha vencimiento total igual a la nueva fecha."
                    : "Alguna de las obligaciones tiene una nueva fecha vencimiento total igual a la nueva fecha."));
        }
        return Mono.just(Boolean.TRUE);
    }

    public Mono<Boolean> isNewTotalDueDateBeforeMaintenanceDate(LocalDate newTotalDueDate, LocalDate maintenanceDate, int obligationCount) {
        // Compares two plain dates given by the caller rather than fields of an obligation; an
        // equal maintenance date passes.
        if (newTotalDueDate.isBefore(maintenanceDate)) {
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación tiene una nueva fecha vencimiento total inferior a la fecha de ejecución de mantenimiento."
                    : "Alguna de las obligaciones tiene una nueva fecha vencimiento total inferior a la fecha de ejecución de mantenimiento."));
        }
        return Mono.just(Boolean.TRUE);
    }


}
