/*
 * Checks a proposed new net due date for one obligation against its other dates. Each check
 * returns a Mono that emits TRUE when the check passes, or fails with a MaintenanceException when
 * it does not. The first check uses only the obligation's total due date. The other two load the
 * obligation's client invoice record by id and use its days-with-cost or its disbursement date. If
 * the repository finds no record, they complete empty.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.date;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.gateways.ViewClientInvoiceObligationRepository;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.CommonValidationUseCase;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ValidateNetDueDateUseCase {

    /**
     * A days-with-cost value equal to this zero, or a null one, sends the check on to the holiday
     * check.
     */
    public static final Long DAYS_WHIT_COST = 0L;
    private final ViewClientInvoiceObligationRepository invoiceObligationRepository;
    private final CommonValidationUseCase commonValidationUseCase;

    public Mono<Boolean> getValidatorNetDueDateBeforeTotalDueDate(LocalDate valueDate, Obligation obligation, int obligationCount) {
        // isAfter is strict, so a new net date on the total due date passes and one day later
        // fails.
        if (valueDate.isAfter(obligation.getTotalDueDate())) {
            // A count of exactly 1 picks the singular message; any other count, including 0, picks
            // the plural one.
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación tiene una nueva fecha vencimiento neto superior a la fecha de vencimiento total."
                    : "Alguna de las obligaciones tiene una nueva fecha vencimiento neto superior a la fecha de vencimiento total."));
        }
        return Mono.just(Boolean.TRUE);
    }

    public Mono<Boolean> getValidatorNetDueDateMoreDaysWhitCost(LocalDate valueDate, Obligation obligation) {
        return this.invoiceObligationRepository.findByObligationId(obligation.getId())
                .flatMap(clientInvoiceObligation -> {
                    // A non-null, non-zero days-with-cost passes without looking at the date;
                    // otherwise the result is whatever holidayCheckDate gives for the new date.
                    if (clientInvoiceObligation.getDaysWithCost() != null
                            && !clientInvoiceObligation.getDaysWithCost().equals(DAYS_WHIT_COST)) {
                        return Mono.just(Boolean.TRUE);
                    } else {
                        return commonValidationUseCase.holidayCheckDate(valueDate);
                    }
                });
    }

    public Mono<Boolean> getValidatorMaintenanceValueBeforeDisbursementDate(LocalDate date, Obligation obligation, int obligationCount) {
        return this.invoiceObligationRepository.findByObligationId(obligation.getId())
                .flatMap(clientInvoiceObligation -> {
                    // A null disbursement date skips the check; a new date on the disbursement day
                    // passes because isBefore is strict.
                    if (clientInvoiceObligation.getDisbursementDate() != null && date.isBefore(clientInvoiceObligation.getDisbursementDate())) {
                        return Mono.error(new MaintenanceException(obligationCount == 1 ?
                                "La obligación tiene una nueva fecha de vencimiento neto inferior a la fecha de desembolso."
                                : "Alguna de las obligaciones tiene una nueva fecha de vencimiento neto inferior a la fecha de desembolso."));
                    }
                    return Mono.just(Boolean.TRUE);
                });
    }
}
