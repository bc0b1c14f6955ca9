/*
 * Query port over stored finance charges. Lookups for one obligation return a Mono that may be
 * empty, window queries stream their matches as a Flux, and two aggregates return a sum or a
 * count. Window filters take LocalDateTime bounds, while the last payment date comes back as a
 * plain LocalDate.
 */
package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.financecharge.ControlFinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceCharge;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface FinanceChargeReaderRepository {
    Mono<FinanceCharge> getLastFinanceChargeByObligationAndType(Long obligationId, Integer finChargeType);
    Mono<FinanceCharge> findLastFinanceChargeAcceleration(Long obligationId);
    Mono<LocalDate> getLastPaymentApplicationDate(Long obligationId);
    /**
     * Filters by a charge type id and a list of process type codes within the time window.
     */
    Flux<FinanceCharge> getFinanceChargesByTypeTypeProcessAndDate(Integer typeId, List<String> type,
                                                               LocalDateTime startDate, LocalDateTime endDate);
    Flux<FinanceCharge> getFinanceChargesByDate(LocalDateTime startDate, LocalDateTime endDate);
    Flux<ControlFinanceCharge> getControlFinanceChargesByDate(LocalDateTime startDateTime, LocalDateTime endDateTime);
    Flux<FinanceCharge> getFinanceChargesByObligationId(Long obligationId);

    /**
     * Takes only a start bound, with no end, plus the obligation to search from.
     */
    Mono<FinanceCharge> getPreviousFinanceChargeByTypeTypeProcessAndDate(Integer typeId, List<String> type,
                                                                         LocalDateTime startDate, Long obligationId);
    /**
     * Unlike the window queries, this takes a single process type string and a charge id instead
     * of a list.
     */
    Mono<BigDecimal> getAccumulatedTotalValue(Integer typeId, Long obligationId, String type, Integer finChargeId);

    Mono<Integer> countFinanceChargesByDateAndType(Integer finChargeType,
                                                      List<String> processTypeList,
                                                      LocalDateTime startDate,
                                                      LocalDateTime endDate);
}
