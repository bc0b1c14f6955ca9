/*
 * Declares the reactive lookup contract for summarized accounting movement rows. It has two
 * overloads of one query: one takes single filter values and the other takes lists of them. Both
 * return a Flux, so matching rows arrive as a stream rather than as a collected list.
 */
package co.com.bancolombia.model.accounting.financecharges.conciliationreport.gateways;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;

public interface ViewAccountingMovementsSummaryRepository {
    /**
     * Single-value form: one amount, scenery, obligation and nit, within a date-time window.
     */
    Flux<ViewAccountingMovementsSummary> findByValueAndDateAndObligationAndNit(BigDecimal value, String scenery,
            LocalDateTime initDate, LocalDateTime endDate, Long obligation, String nit);
    /**
     * List form of the same lookup; the date bounds here are named startDate and endDate.
     */
    Flux<ViewAccountingMovementsSummary> findByValueAndDateAndObligationAndNit(List<BigDecimal> values,
                                                                               List<String> sceneries,
                                                                               LocalDateTime startDate,
                                                                               LocalDateTime endDate,
                                                                               List<Long> obligationNumberList,
                                                                               List<String> nitList);
}
