/*
 * Exposes read-only queries on receivables, passing the filters straight to the repository and
 * gathering the results.
 */
package co.com.bancolombia.usecase.receivables;

import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.ReceivableInfo;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class GetReceivablesInformationUseCase {

    private final ReceivableRepository receivableRepository;

    public Mono<BigDecimal> getBalanceByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate) {
        return receivableRepository.getBalanceByDocumentNumberAndDate(documentNumber, cutoffDate);
    }

    /**
     * Collects every matching record into one list, so the Mono emits only after the repository
     * stream completes; no matches give an empty list, not an empty Mono.
     */
    public Mono<List<ReceivableInfo>> getAllByUpdatedAtAndState(List<String> state, LocalDate date, List<String> documentNumber) {
        return receivableRepository.getAllByUpdatedAtAndState(state, date, documentNumber).collectList();
    }

    /**
     * Collects results the same way, but filters only by state and document numbers, with no date.
     */
    public Mono<List<Receivable>> getAllByState(List<String> state, List<String> documentNumber) {
        return receivableRepository.getAllByState(state, documentNumber).collectList();
    }
}
