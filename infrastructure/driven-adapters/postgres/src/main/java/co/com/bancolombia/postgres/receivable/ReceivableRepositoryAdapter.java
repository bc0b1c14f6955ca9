/*
 * Implements the domain ReceivableRepository gateway by passing each call to
 * ReceivableDataRepository and mapping the results into domain objects. Plain receivable rows go
 * through ReceivableMapper, rows with a paid total go through ReceivableInfoMapper, and
 * control-report rows go through ReceivableForControlMapper. The balance query passes its
 * BigDecimal straight through.
 */
package co.com.bancolombia.postgres.receivable;

import co.com.bancolombia.model.accounting.paymentapplicationcontrolreport.ReceivableForControl;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.ReceivableInfo;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.postgres.accounting.paymentapplicationcontrolreport.ReceivableForControlMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ReceivableRepositoryAdapter implements ReceivableRepository {

    /**
     * All four collaborators are final and injected through the Lombok-generated constructor.
     */
    private final ReceivableDataRepository receivableDataRepository;
    private final ReceivableMapper mapper;
    private final ReceivableInfoMapper receivableInfoMapper;
    private final ReceivableForControlMapper controlMapper;

    @Override
    public Mono<Receivable> saveReceivable(Receivable receivable) {
        // The returned entity is built from the row that save emits, so database-assigned values
        // such as a new id reach the caller.
        return receivableDataRepository.save(mapper.toData(receivable)).map(mapper::toEntity);
    }
    @Override
    public Flux<ReceivableForControl> getReceivableForDate(LocalDate initialDate, LocalDate toDate) {
        return receivableDataRepository.getReceivableForDate(initialDate, toDate).map(controlMapper::toEntity);
    }

    @Override
    public Mono<BigDecimal> getBalanceByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate) {
        return receivableDataRepository.getBalanceByDocumentNumberAndDate(documentNumber, cutoffDate);
    }

    @Override
    public Flux<Receivable> getReceivablesCurrentByDocumentNumberAndDate(String documentNumber, LocalDate cutoffDate) {
        return receivableDataRepository.getReceivablesCurrentByDocumentNumberAndDate(documentNumber, cutoffDate)
                .map(mapper::toEntity);
    }

    @Override
    public Mono<Receivable> getReceivableById(Long id) {
        // Completes empty when no row has that id, because findById emits nothing in that case.
        return receivableDataRepository.findById(id).map(mapper::toEntity);
    }

    @Override
    public Flux<ReceivableInfo> getAllByUpdatedAtAndState(List<String> state, LocalDate date, List<String> documentNumber
    ) {
        // Passing a list with an empty string as documentNumber includes every client.
        return receivableDataRepository.getAllByUpdatedAtAndState(state, date, documentNumber).map(receivableInfoMapper::toEntity);
    }

    @Override
    public Flux<Receivable> getAllByState(List<String> state, List<String> documentNumber) {
        return receivableDataRepository.getAllByState(state, documentNumber).map(mapper::toEntity);
    }

    @Override
    public Flux<Receivable> getAllBalanceByDate(LocalDate cutoffDate) {
        // Each Receivable here holds a document number in clientId and an open balance in value,
        // not a stored receivable.
        return receivableDataRepository.getAllBalanceByDate(cutoffDate).map(mapper::toEntity);
    }
}
