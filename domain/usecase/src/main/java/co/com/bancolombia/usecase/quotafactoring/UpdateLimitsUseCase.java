/*
 * Recalculates a client's quota factoring limits from their obligations. The document-number and
 * id overloads only resolve the client and delegate to the Mono<Client> overload. That overload
 * loads the client's obligation details and sums principal balances per product modality. It then
 * sends one QuotaFactoringLimitsRequest per modality to QuotaFactoringGateway.
 */
package co.com.bancolombia.usecase.quotafactoring;

import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.obligation.detail.ObligationDetail;
import co.com.bancolombia.model.obligation.detail.ObligationDetailResume;
import co.com.bancolombia.model.obligation.gateways.ObligationDetailRepository;
import co.com.bancolombia.model.quotafactoring.QuotaFactoringLimitsRequest;
import co.com.bancolombia.model.quotafactoring.gateways.QuotaFactoringGateway;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class UpdateLimitsUseCase {
    private final QuotaFactoringGateway quotaFactoringGateway;
    private final ClientService clientService;
    private final ObligationDetailRepository obligationDetailRepository;

    public Mono<Void> updateQuotaFactoringLimits(String documentNumber, String originProcess) {
        Mono<Client> clientMono = clientService.getClientByDocument(documentNumber);
        return updateQuotaFactoringLimits(clientMono, originProcess);
    }

    public Mono<Void> updateQuotaFactoringLimits(Long clientId, String originProcess) {
        Mono<Client> clientMono = clientService.getClientById(clientId);
        return updateQuotaFactoringLimits(clientMono, originProcess);
    }

    public Mono<Void> updateQuotaFactoringLimits(Mono<Client> clientMono, String originProcess) {
        // Example: the details (modality 1, 100), (1, 50) and (2, 30) group to {1=150, 2=30} and
        // produce two requests. An empty detail list produces no requests. If no client is found,
        // the whole chain completes without doing anything. groupingBy needs a non-null modality
        // id on every detail, and the sum needs non-null balances.
        return clientMono.flatMapMany(client -> obligationDetailRepository.findByDocumentNumberObligation(client.getDocumentNumber())
                .collectList()
                .map(obligationDetails -> {
                    Map<Long, BigDecimal> obligationDetailGroupProductModality = obligationDetails.stream()
                            .collect(Collectors.groupingBy(ObligationDetailResume::getProductModalityId,
                                    Collectors.reducing(BigDecimal.ZERO, ObligationDetail::getPrincipalBalance, BigDecimal::add)));
                    return obligationDetailGroupProductModality.entrySet().stream().
                            map(entry -> toRequest(client.getId(), entry.getKey(), entry.getValue()))
                            .collect(Collectors.toList());
                }))
                .flatMap(quotaFactoringLimitsRequests -> {
                    // Each update is fired independently, without waiting for it to complete
                    quotaFactoringLimitsRequests.forEach(request -> quotaFactoringGateway.updateQuotaBalances(request, originProcess).subscribe());
                    // The gateway calls are subscribed separately, so this Mono completing says
                    // nothing about whether they succeeded. justOrEmpty only carries the list on
                    // to then().
                    return Mono.justOrEmpty(quotaFactoringLimitsRequests);
                }).then();
    }

    private QuotaFactoringLimitsRequest toRequest(Long clientId, Long productModalityId, BigDecimal balance) {
        return QuotaFactoringLimitsRequest.builder()
                .clientId(clientId)
                .productModalityId(productModalityId)
                .balance(balance)
                .build();
    }

}
