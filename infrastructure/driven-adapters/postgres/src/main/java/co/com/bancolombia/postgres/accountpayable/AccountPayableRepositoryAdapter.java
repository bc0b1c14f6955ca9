/*
 * Stores and reads account payables for the domain through a reactive Spring Data repository, an
 * R2dbcEntityTemplate used for one criteria query, and the mapper that turns rows into domain
 * objects. Most methods pass their parameters straight to the data repository and map each row.
 * The others add work: summing pending values per obligation, partial updates that reload the
 * stored row first, parsing comma-separated ids, and clamping negative amounts to zero in draft
 * totals and maintenance listings. The draft-total lookup also hands the maintenance consecutive
 * back to the caller through a shared AtomicReference.
 */
package co.com.bancolombia.postgres.accountpayable;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.enums.StateAccountPayable;
import co.com.bancolombia.model.accountpayable.gateways.AccountPayableRepository;
import co.com.bancolombia.model.accountpayable.request.AccountPayableUpdateRequest;
import co.com.bancolombia.model.accountpayable.response.AccountPayableDraftTotal;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseValues;
import co.com.bancolombia.model.paybackdraft.BankAccount;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class AccountPayableRepositoryAdapter implements AccountPayableRepository {
    private final AccountPayableDataRepository accountPayableDataRepository;
    private final AccountPayableMapper accountPayableMapper;
    private final R2dbcEntityTemplate template;

    /**
     * The model becomes a row, is saved, and the stored row is mapped back, so the caller gets
     * values the database filled in, such as a generated id when the model had none.
     */
    @Override
    public Mono<AccountPayable> saveAccountPayable(AccountPayable accountPayable) {
        return accountPayableDataRepository
                .save(accountPayableMapper.toData(accountPayable))
                .map(accountPayableMapper::toEntity);
    }

    @Override
    public Mono<BigDecimal> getSumAccountPayable(Long idObligation) {
        // Sums value over the obligation's rows in PENDING state; the ZERO seed makes an
        // obligation with no pending rows give 0 instead of an empty Mono, e.g. pending values 100
        // and 50.25 give 150.25. Each matched row needs a non-null value, since BigDecimal.add
        // rejects null.
        return template.select(AccountPayableData.class)
                .matching(Query.query(Criteria.where("obligation_id").is(idObligation).and("state").is(StateAccountPayable.PENDING)))
                .all()
                .map(accountPayableMapper::toEntity)
                .map(AccountPayable::getValue)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    public Flux<AccountPayableResponseData> getAccountPayableByBeneficiary(String beneficiary, Long limit, Long offset) {
        // Rows come back already in response form, so no mapper step is applied; limit and offset
        // reach the query unchanged.
        return accountPayableDataRepository.searchAccountPayableByBeneficiary(beneficiary, limit, offset);
    }

    @Override
    public Mono<Long> getCountAccountPayableByBeneficiary(String beneficiary) {
        // Counts come straight from the data repository query, with no mapping step.
        return accountPayableDataRepository.searchAccountPayableCount(beneficiary);
    }

    @Override
    public Mono<Long> getCountAccountPayableByMaintenanceId(Long maintenanceId) {
        return accountPayableDataRepository.getMaintenanceAccountPayableCount(maintenanceId);
    }

    @Override
    public Mono<Void> updateAccountPayable(AccountPayableUpdateRequest accountPayableUpdateRequest) {
        // Loads the stored row first, so only updatedAt, bankAccount and gmf change while every
        // other property keeps its stored value. An id with no row leaves the chain empty: nothing
        // is saved and the Mono still completes, and then() drops the saved row so callers only
        // see completion.
        return accountPayableDataRepository.findById(accountPayableUpdateRequest.getId())
                .map(accountPayableMapper::toEntity)
                .flatMap(accountPayable -> {
                    accountPayable.setUpdatedAt(accountPayableUpdateRequest.getUpdatedAt());
                    accountPayable.setBankAccount(accountPayableUpdateRequest.getBankAccount());
                    accountPayable.setGmf(accountPayableUpdateRequest.getGmf());
                    return accountPayableDataRepository.save(accountPayableMapper.toData(accountPayable));
                })
                .then();
    }

    @Override
    public Flux<AccountPayableResponseValues> findAllAccountPayableValuesByIds(String id) {
        // Expects ids as a comma-separated string such as "4,17", which becomes [4, 17]; a space
        // or an empty element, as in "4, 17", makes Long.parseLong throw NumberFormatException
        // before any query runs.
        String[] array = id.split(",");

        List<Long> ids = Arrays.stream(array).map(Long::parseLong).collect(Collectors.toList());
        // Ids with no stored row are simply absent from the result, so the output can be shorter
        // than the input list.
        return accountPayableDataRepository.findAllById(ids).map(accountPayableData ->
                AccountPayableResponseValues.builder()
                        .value(accountPayableData.getValue())
                        .idAccountPayable(accountPayableData.getId())
                        .clientId(accountPayableData.getClientId())
                        .build()
        );
    }

    @Override
    public Mono<AccountPayableDraftTotal> findAccountPayableByMaintenanceId(Long maintenanceId, AtomicReference<String> maintenanceNumber) {
        return accountPayableDataRepository.findAccountPayableDetail(maintenanceId)
                .map(accountPayableDetailData -> {
                    // Side channel for the caller: set once when the detail row exists, left
                    // untouched when it does not.
                    maintenanceNumber.set(accountPayableDetailData.getMaintenanceConsecutive());
                    // The amount still to pay is total minus GMF. When it is negative, the
                    // reported total becomes paid plus GMF and the amount to pay is clamped to
                    // zero: total 100, GMF 120 and paid 90 give to-pay 0 and total 210, while
                    // total 1000 and GMF 4 give to-pay 996 and total 1000.
                    var totalValueToPay = accountPayableDetailData.getTotalValue().subtract(accountPayableDetailData.getTotalGmf());
                    var totalGmf = accountPayableDetailData.getTotalGmf();
                    return AccountPayableDraftTotal.builder()
                            .totalValue(totalValueToPay.compareTo(BigDecimal.ZERO) < 0 ?
                                    accountPayableDetailData.getTotalPaidValue().add(totalGmf) :
                                    accountPayableDetailData.getTotalValue())
                            .totalGmf(totalGmf)
                            .totalValueToPay(totalValueToPay.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : totalValueToPay)
                            .bankAccount(BankAccount.builder()
                                    .number(accountPayableDetailData.getAccountNumber())
                                    .type(accountPayableDetailData.getAccountType())
                                    .bankName(accountPayableDetailData.getBankName())
                                    .customerID(accountPayableDetailData.getCustomerIdentification())
                                    .customerName(accountPayableDetailData.getCustomerName())
                                    .status(accountPayableDetailData.getAccountStatus())
                                    .build())
                            .currency(accountPayableDetailData.getCurrency())
                            .build();
                });
    }

    @Override
    public Flux<AccountPayable> findAccountPayableByMaintenanceId(Long maintenanceId) {
        // Same maintenance id as the draft total, but yields each payable separately as a domain
        // object instead of one aggregated total.
        return accountPayableDataRepository.findAccountPayableByMaintenanceId(maintenanceId)
                .map(accountPayableMapper::toEntity);
    }

    @Override
    public Flux<AccountPayableResponseData> getMaintenanceAccountPayableByMaintenanceId(Long maintenanceId, Long page, Long size) {
        return accountPayableDataRepository.getMaintenanceAccountPayable(maintenanceId, page, size)
                .map(accountPayable -> {
                    // Applies the same clamp per row as the draft total: a negative valueToPay
                    // becomes zero and value is replaced by paidValue plus gmf, e.g. valueToPay
                    // -5, paid 40 and gmf 2 give 0 and 42. The emitted objects are the
                    // repository's own rows, changed in place.
                    var value = accountPayable.getValueToPay().compareTo(BigDecimal.ZERO) < 0 ?
                            accountPayable.getPaidValue().add(accountPayable.getGmf()) :
                            accountPayable.getValue();
                    var valueToPay = accountPayable.getValueToPay().compareTo(BigDecimal.ZERO) < 0 ?
                            BigDecimal.ZERO :
                            accountPayable.getValueToPay();
                    accountPayable.setValue(value);
                    accountPayable.setValueToPay(valueToPay);
                    return accountPayable;
                });
    }

    @Override
    public Flux<AccountPayable> findAllById(List<Long> ids) {
        // Ids without a row are skipped, as in findAllAccountPayableValuesByIds, but full domain
        // objects are returned.
        return accountPayableDataRepository.findAllById(ids).map(accountPayableMapper::toEntity);
    }

    @Override
    public Flux<AccountPayable> findAllByState(List<String> state, List<String> documentNumbers) {
        // Both filter lists are passed unchanged to the data repository query, and each resulting
        // row is mapped to the domain model.
        return accountPayableDataRepository.findAllByState(state, documentNumbers).map(accountPayableMapper::toEntity);
    }

    @Override
    public Flux<AccountPayable> findAllByUpdatedAt(LocalDate date, List<String> documentNumbers) {
        // Same mapping as findAllByState, but the rows are filtered by a LocalDate instead of by
        // states.
        return accountPayableDataRepository.findAllByUpdatedAt(date, documentNumbers).map(accountPayableMapper::toEntity);
    }

}
