/*
 * Declares the reactive persistence port for receivables. Single results come back as a Mono and
 * collections as a Flux, so the domain depends only on these signatures and not on any storage.
 */
package co.com.bancolombia.model.receivable.gateways;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.ReceivableInfo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ReceivableRepository {

    Mono<Receivable> saveReceivable(Receivable receivable);

    Flux<ReceivableForControl> getReceivableForDate(LocalDate initialDate, LocalDate toDate);

    Mono<BigDecimal> getBalanceByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate);

    Flux<Receivable> getReceivablesCurrentByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate);

    Mono<Receivable> getReceivableById(Long id);

    /**
     * Takes states and document numbers as lists, so a caller passes every value it wants to match
     * in one call.
     */
    Flux<ReceivableInfo> getAllByUpdatedAtAndState(List<String> state, LocalDate date, List<String> documentNumber);

    Flux<Receivable> getAllByState(List<String> state, List<String> documentNumber);

    Flux<Receivable> getAllBalanceByDate(LocalDate cutoffDate);
}
