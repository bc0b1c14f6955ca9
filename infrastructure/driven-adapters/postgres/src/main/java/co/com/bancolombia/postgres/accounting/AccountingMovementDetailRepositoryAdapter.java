/*
 * Implements the domain AccountingMovementDetailRepository over a reactive data repository, using
 * three mappers to translate between domain and row types. Saving turns the domain detail into a
 * row, stores it and maps the returned row back, so the caller receives the stored version. The
 * two query methods stream rows from repository queries and map each row to a domain type. In all
 * three methods any error signal is replaced by a TechnicalException built from the original
 * message.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.AccountingControlCollection;
import co.com.bancolombia.model.accounting.AccountingMovementDetail;
import co.com.bancolombia.model.accounting.ControlPaymentApplication;
import co.com.bancolombia.model.accounting.gateways.AccountingMovementDetailRepository;
import co.com.bancolombia.model.accounting.request.ControlPaymentApplicationRequest;
import co.com.bancolombia.model.exception.TechnicalException;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class AccountingMovementDetailRepositoryAdapter implements AccountingMovementDetailRepository {

    /**
     * Reactive data access shared by all three methods; the mappers below are injected through the
     * Lombok-generated constructor.
     */
    private final AccountingMovementDetailDataRepository accountingMovementDetailDataRepository;
    private final AccountingMovementDetailMapper accountingMovementDetailMapper;
    private final AccountingControlCollectionMapper accountingControlCollectionMapper;
    private final ControlPaymentApplicationMapper controlPaymentApplicationMapper;

    @Override
    public Mono<AccountingMovementDetail> createAccountingMovementDetail(AccountingMovementDetail movementDetail) {
        // The row is built when the pipeline is assembled. What is mapped back is the row the
        // repository emits after saving, not the input, so the result reflects the stored state.
        return accountingMovementDetailDataRepository
                .save(accountingMovementDetailMapper.toData(movementDetail)
                ).map(accountingMovementDetailMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<AccountingControlCollection> getCollectionAccountInfo(LocalDate initialDate, LocalDate toDate, String accountNumber) {
        // Rows for the date range and account number are converted one by one with the control
        // collection mapper; when no rows match, the Flux completes empty.
        return accountingMovementDetailDataRepository
                .getCollectionAccountInfo(initialDate, toDate, accountNumber
                ).map(accountingControlCollectionMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<ControlPaymentApplication> getCollectionControlPaymentApplication(
            ControlPaymentApplicationRequest controlPaymentApplicationRequest) {
        // The whole request object goes to the repository query. Each emitted row becomes a
        // ControlPaymentApplication, and any failure surfaces as a TechnicalException that keeps
        // only the message text.
        return accountingMovementDetailDataRepository.getControlPaymentApplicationData(controlPaymentApplicationRequest)
                .map(controlPaymentApplicationMapper::toEntity).onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

}
