/*
 * Port that dispatches finance charge creation requests; the daily one takes a date range and a
 * type, and the other takes only a start date.
 */
package co.com.bancolombia.model.generatereport.dailyfinancecharges.gateways;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface DailyFinanceChargesAsyncService {
    Mono<Void> sendCreateDailyFinanceCharges(LocalDate startDate, LocalDate endDate,Integer type, String description);
    Mono<Void> sendCreateFinanceCharges(LocalDate startDate, String description);
}
