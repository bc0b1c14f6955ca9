package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.invoiceheader.InvoiceHeader;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class UpdateObligationByDisbursementUseCase {

    private final ObligationRepository obligationRepository;
    private final CalculateObligationValuesUseCase calculateValuesUseCase;
    private final RecalculateObligationUseCase recalculateObligationUseCase;

    public Mono<Void> activeObligations(String applicationNumber) {
        return obligationRepository.findAllByApplicationNumber(applicationNumber)
                .map(obligation -> obligation.toBuilder()
                        .state(ObligationStatus.CURRENT)
                        .createdAt(LocalDate.now())
                        .updatedAt(LocalDateTime.now())
                        .build())
                .flatMap(recalculateObligationUseCase::recalculateAmortizationRate)
                .flatMap(obligationRepository::updateObligation)
                .then();
    }

    public Flux<Obligation> updateObligationsRejectionUseCase(InvoiceHeader disbursement) {
        return obligationRepository.findAllByInvoiceHeader(disbursement.getId()).collectList()
                .flatMap(data -> data.isEmpty() ? Mono.just(data) : updateQuotaFactoringRevoke(disbursement, data))
                .flatMap(obligationList -> {
                    obligationList.forEach(item -> item.setState(ObligationStatus.ANNULLED));
                    return Mono.just(obligationList);
                }).flatMapMany(obligationRepository::updateAllByInvoiceHeader);
    }

    private Mono<List<Obligation>> updateQuotaFactoringRevoke(InvoiceHeader disbursement, List<Obligation> obligations) {
        return Mono.just(disbursement)
                .flatMap(desembolso -> calculateValuesUseCase.updateClientQuotaValue(desembolso, Boolean.FALSE))
                .thenReturn(obligations);
    }

}
