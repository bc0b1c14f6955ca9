/*
 * Holds the shared checks that the maintenance validators chain together. Each check returns a
 * Mono that emits TRUE when its rule holds and fails with a MaintenanceException carrying a
 * Spanish user message when it does not, so callers sequence them and rely on errors, not values,
 * to stop. Some checks look only at their arguments; others query the holiday gateway, the rate
 * validity history service or the payback draft repository. Several pick a singular or plural
 * message from a count.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.types;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.holiday.Holiday;
import co.com.bancolombia.model.holiday.gateway.HolidayGateway;
import co.com.bancolombia.model.obligation.AbstractObligationBase;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;

import java.time.LocalDate;
import java.util.List;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class CommonValidationUseCase {

    private static final Logger log = Logger.getLogger(CommonValidationUseCase.class.getName());

    private final HolidayGateway holidayGateway;

    private final RateValidityHistoryService rateValidityHistoryService;
    private final PaybackDraftRepository paybackDraftRepository;

    /**
     * Only EXPIRED and CURRENT pass; any other state fails. obligationCount only picks the
     * wording: 1 gives the single-obligation message, and any other value gives the "alguna de las
     * obligaciones" one.
     */
    public Mono<Boolean> validateObligationStatus(Obligation obligation, int obligationCount) {
        if (!obligation.getState().equals(ObligationStatus.EXPIRED) && !obligation.getState().equals(ObligationStatus.CURRENT)) {
            return Mono.error(new MaintenanceException(obligationCount == 1 ?
                    "La obligación se encuentra estado cancelado o anulado." :
                    "Alguna de las obligaciones se encuentra estado cancelado o anulado."));
        }
        return Mono.just(Boolean.TRUE);
    }

    /**
     * An empty reply from the gateway becomes a TechnicalException, which this method passes
     * through unchanged, unlike the two list checks below that rewrap every error.
     */
    public Mono<Boolean> holidayCheckDate(LocalDate date) {
        return holidayGateway.checkDate(date)
                .switchIfEmpty(Mono.error(new TechnicalException("Error consultando servicio de días hábiles")))
                .map(Holiday::isNotBusinessDay)
                .flatMap(aBoolean -> {
                    if (Boolean.TRUE.equals(aBoolean))
                        return Mono.error(new MaintenanceException("La nueva fecha es un día no hábil, ajuste la fecha a un día hábil. "));
                    return Mono.just(Boolean.TRUE);
                });
    }

    /**
     * Sends all obligation ids in one call with state "APPROVED" and counts the records returned.
     * Zero passes, one gives the single message, and three gives "n(3) de las obligaciones…". The
     * final onErrorResume rewraps every error, including the ones raised here and any from the
     * service, as a new MaintenanceException with the same message.
     */
    public Mono<Boolean> validateRateValidityHistory(List<Obligation> obligationList) {
        return Flux.fromIterable(obligationList)
                .map(AbstractObligationBase::getId)
                .collectList()
                .flatMap(idsObligationList -> rateValidityHistoryService.getStateIdObligation(idsObligationList, "APPROVED")
                        .log()
                        .count())
                .log()
                .flatMap(count ->
                        (count >= 1L) ? (
                                (count == 1L)
                                        ? Mono.error(new MaintenanceException("A la obligación se le ha realizado prórroga con cambio de tasa."))
                                        : Mono.error(new MaintenanceException("n(" + count + ") de las obligaciones seleccionadas " +
                                        " para el mantenimiento tiene(n) una prórroga con cambio de tasa aprobada"))
                        ) : Mono.just(Boolean.TRUE)
                )
                .onErrorResume(throwable -> Mono.error(new MaintenanceException(throwable.getMessage())));
    }

    /**
     * LocalDate.now() uses the system default zone and is read when this method is called, not on
     * subscription. Today or any past date passes; tomorrow fails.
     */
    public Mono<Boolean> validatorMaintenanceDateBeforeValueDate(LocalDate maintenanceDate) {

        if (LocalDate.now().isBefore(maintenanceDate))
            return Mono.error(new MaintenanceException("La fecha de ejecución de mantenimiento, no se puede ejecutar a futuro."));

        return Mono.just(Boolean.TRUE);
    }

    /**
     * Looks up the "PENDING" count for each obligation concurrently and counts the obligations
     * whose count is above zero. Counts 0, 2 and 1 give 2, so the plural "(2) obligaciones"
     * message is used. Errors are rewrapped as in validateRateValidityHistory.
     */
    public Mono<Boolean> validatePendingDPPDisbursement(List<Obligation> obligationList) {
        return Flux.fromIterable(obligationList)
                .flatMap(obligation -> paybackDraftRepository.findCountByObligationIdAndState(
                        obligation.getId(), "PENDING"))
                .log()
                .filter(count -> count > 0)
                .count()
                .flatMap(count -> {
                    if (count >= 1) {
                        if (count == 1) {
                            return Mono.error(new MaintenanceException("La obligación tiene un DPP pendiente de giro."));
                        } else {
                            return Mono.error(new MaintenanceException("(" + count + ") obligaciones tienen un DPP " +
                                    "pendiente de giro, debe anular el pago antes de realizar el mantenimiento."));
                        }
                    } else {
                        return Mono.just(Boolean.TRUE);
                    }
                })
                .onErrorResume(throwable -> Mono.error(new MaintenanceException(throwable.getMessage())));
    }
}
