package co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistoryState;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

/**
 * The type Rate validity history use case.
 */
@Log
@RequiredArgsConstructor
public class RateValidityHistoryUseCase {
    private static final String DASH="-";
    /**
     * Every record built in this class carries this finance charge type id.
     */
    private static final Long ID_FINANCE_CHARGE = 2L;
    private final ObligationRepository obligationRepository;
    private final RateValidityHistoryService rateValidityHistoryService;
    private static final String APPROVED = "APPROVED";

    /**
     * Gets obligations.
     *
     * @param obligationIds the obligation ids
     * @return the obligations
     */
    public Flux<Obligation> getObligations(List<Long> obligationIds) {
        // The fetched obligations are replayed for one minute to later subscribers instead of
        // querying again. No matching obligation ends with TechnicalException.
        return obligationRepository.findByIdIn(obligationIds)
                .cache(Duration.ofMinutes(1))
                .switchIfEmpty(Mono.error(new TechnicalException("No existen obligaciones")));
    }

    /**
     * Gets original rate.
     *
     * @param obligation the obligation
     * @param request    the request
     * @return the original rate
     */
    public RateValidityHistory getOriginalRate( Obligation obligation, String request) {
        // Covers the obligation's current period, from net due date to total due date, at its
        // current remunerative rate.
        return RateValidityHistory.builder()
                .obligationId(obligation.getId())
                .startDate(obligation.getNetDueDate())
                .endingDate(obligation.getTotalDueDate())
                .financeChargeTypeId(ID_FINANCE_CHARGE)
                .value(obligation.getRemunerativeRate())
                .state(RateValidityHistoryState.PENDING_APPROVED.toString())
                .description("Fecha original ")
                .consecutive(request)
                .build();
    }

    /**
     * Gets new rate range.
     *
     * @param obligation the obligation
     * @param newDate    the new date
     * @param value      the value
     * @param request    the request
     * @return the new rate range
     */
    public RateValidityHistory getNewRateRange(Obligation obligation, LocalDate newDate, BigDecimal value, String request) {
        // The new range starts on the old total due date and ends on the new date, at the new
        // value. Both records start as PENDING_APPROVED under the same consecutive.
        return RateValidityHistory.builder()
                .obligationId(obligation.getId())
                .startDate(obligation.getTotalDueDate())
                .endingDate(newDate)
                .financeChargeTypeId(ID_FINANCE_CHARGE)
                .value(value)
                .state(RateValidityHistoryState.PENDING_APPROVED.toString())
                .description("Fecha Nueva ")
                .consecutive(request)
                .build();
    }

    /**
     * Validate previous mono.
     *
     * @param toDate       the to date
     * @param obligationID the obligation id
     * @return the mono
     */
    public Mono<Boolean> validatePrevious(LocalDate toDate, Long obligationID) {
        // TRUE when at least one APPROVED record of this obligation ends on toDate.
        return rateValidityHistoryService.getStateDateEnd(APPROVED, toDate,obligationID).count()
                .flatMap(res -> {
                    if (res>=1) return Mono.just(Boolean.TRUE);
                    return Mono.just(Boolean.FALSE);
                } );
    }

    /**
     * Set new rate date flux.
     *
     * @param obligation the obligation
     * @param newDate    the new date
     * @param value      the value
     * @param request    the request
     * @return the flux
     */
    private Flux<RateValidityHistory> setNewRateDate(Obligation obligation, LocalDate newDate, BigDecimal value, String request) {
        // Emits two records per obligation: the original period, then the new range. When an
        // approved record already ends at the total due date, an empty record replaces the
        // original period. create drops that record by its null obligationId.
        return validatedNewDate(obligation, newDate)
                .filter(Boolean::booleanValue)
                .switchIfEmpty(Mono.error(new TechnicalException("No se pasa validación")))
                .zipWith(validatePrevious(obligation.getTotalDueDate(), obligation.getId()))
                .flatMapMany(res -> Flux.just(
                        Boolean.TRUE.equals(res.getT2()) ?
                                RateValidityHistory.builder().build() : getOriginalRate(obligation, request),
                        getNewRateRange(obligation, newDate, value, request))
                );
    }

    /**
     * Validated new date mono.
     *
     * @param obligation the obligation
     * @param newDate    the new date
     * @return the mono
     */
    public Mono<Boolean> validatedNewDate(Obligation obligation, LocalDate newDate) {
        // Strictly after: a new date equal to the total due date fails.
        if (newDate.isAfter(obligation.getTotalDueDate())) {
            return Mono.just(Boolean.TRUE);
        }
        return Mono.error(new TechnicalException("La nueva fecha tiene que ser superior a la fecha total."));
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public List<String> getState() {
        List<String> state = new ArrayList<>();
        state.add(RateValidityHistoryState.APPROVED.toString());
        state.add(RateValidityHistoryState.PENDING_APPROVED.toString());
        return state;
    }

    /**
     * Gets maintenance types.
     *
     * @param maintenanceTypes the maintenance types
     * @return the maintenance types
     */
    public Tuple2<LocalDate, BigDecimal> getMaintenanceTypes(List<Maintenance> maintenanceTypes) {
        // Needs at least two entries, in either order. The one containing a dash is parsed as an
        // ISO date (yyyy-MM-dd) and the other as the rate value.
        if (maintenanceTypes.get(0).getValue().contains(DASH))
            return Tuples.of(LocalDate.parse(maintenanceTypes.get(0).getValue()),
                new BigDecimal(maintenanceTypes.get(1).getValue()));
         else
            return Tuples.of(LocalDate.parse(maintenanceTypes.get(1).getValue()),
                    new BigDecimal(maintenanceTypes.get(0).getValue()));
    }

    /**
     * Validate rate flux.
     *
     * @param rateValidityHistory the rate validity history
     * @return the flux
     */
    public Flux<RateValidityHistory> validateRate(RateValidityHistory rateValidityHistory) {
        return validatePrevious(rateValidityHistory.getStartDate(), rateValidityHistory.getObligationId())
                .flatMapMany( res -> getRate(rateValidityHistory, res) );
    }

    /**
     * Gets rate.
     *
     * @param rateValidityHistory the rate validity history
     * @param isValid             the is valid
     * @return the rate
     */
    public Flux<RateValidityHistory> getRate(RateValidityHistory rateValidityHistory, Boolean isValid) {
        // When an approved record ends on the start date, the search begins one day later. That
        // shared boundary day then does not count as an overlap.
        LocalDate startDate = rateValidityHistory.getStartDate();
        if (Boolean.TRUE.equals(isValid)) {
            startDate = startDate.plusDays(1);
        }
        return rateValidityHistoryService
                .getRateValidityHistory(
                        rateValidityHistory.getObligationId(),
                        getState(),
                        startDate,
                        rateValidityHistory.getEndingDate()
                );
    }

    /**
     * Validate range date mono.
     *
     * @param rateValidityHistory the rate validity history
     * @return the mono
     */
    public Mono<Boolean> validateRangeDate(List<RateValidityHistory> rateValidityHistory) {
        // Any APPROVED or PENDING_APPROVED record inside any new range fails the whole batch. Only
        // an empty overlap set yields TRUE, which includes an empty input list.
        return Flux.fromIterable(rateValidityHistory)
                .flatMap(this::validateRate)
                .collectList()
                .flatMap(res -> {
                    if (!res.isEmpty()) {
                        return Mono.error(new TechnicalException(
                                "No se puede realizar prorrogas con algunas de las obligaciones."
                        ));
                    }
                    return Mono.just(Boolean.TRUE);
                });
    }

    /**
     * Create validate flux.
     *
     * @param rateValidityHistory the rate validity history
     * @return the flux
     */
    public Flux<RateValidityHistory> createValidate(List<RateValidityHistory> rateValidityHistory) {
        // Nothing is saved unless the whole batch passes the overlap check.
        return validateRangeDate(rateValidityHistory).filter(Boolean::booleanValue)
                .switchIfEmpty(Mono.error(new TechnicalException("No se pasa validación")))
                .flatMapMany(re -> rateValidityHistoryService.createRateValidityHistory(rateValidityHistory));
    }

    /**
     * Create flux.
     *
     * @param obligationIds    the obligation ids
     * @param maintenanceTypes the maintenance types
     * @param request          the request
     * @return the flux
     */
    public Flux<RateValidityHistory> create(List<Long> obligationIds, List<Maintenance> maintenanceTypes, String request) {
        // Parsed once for all obligations. A malformed maintenance list throws here, before any
        // query runs.
        final Tuple2<LocalDate, BigDecimal> values = getMaintenanceTypes(maintenanceTypes);
        return getObligations(obligationIds)
                .flatMap(obligation -> setNewRateDate(obligation, values.getT1(), values.getT2(), request))
                .filter(rq -> rq.getObligationId() != null)
                .collectList()
                .flatMapMany(this::createValidate);
    }
}
