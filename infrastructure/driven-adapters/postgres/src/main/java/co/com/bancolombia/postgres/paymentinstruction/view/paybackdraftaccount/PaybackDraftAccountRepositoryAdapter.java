/*
 * Loads the payback draft tied to a maintenance id and reshapes the flat row into a
 * PaybackDraftAccount with a nested BankAccount. Besides the returned Mono, it reports the
 * maintenance consecutive through the caller's AtomicReference.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftaccount;

import co.com.bancolombia.model.paybackdraft.BankAccount;
import co.com.bancolombia.model.paybackdraft.PaybackDraftAccount;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftAccountRepository;

import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class PaybackDraftAccountRepositoryAdapter implements PaybackDraftAccountRepository {

    private final PaybackDraftsAccountDataRepository paybackDraftAccountRepository;

    @Override
    public Mono<PaybackDraftAccount> getPaybackDraftByMaintenanceId(Long maintenanceId, AtomicReference<String> maintenanceNumber) {
        return paybackDraftAccountRepository.getPaybackDraftAccountDataByMaintenanceId(maintenanceId)
                .map(paybackDraftData -> {
                    maintenanceNumber.set(paybackDraftData.getMaintenanceConsecutive());
                    return PaybackDraftAccount.builder()
                            .initialCapital(paybackDraftData.getInitialCapital())
                            .valueWithoutDeductible(paybackDraftData.getValueWithoutDeductible())
                            .paybackDraftNetValue(paybackDraftData.getPaybackDraftNetValue())
                            .gmfValue(paybackDraftData.getGmfValue())
                            .rtfValue(paybackDraftData.getRtfValue())
                            .paybackDraftValue(paybackDraftData.getPaybackDraftValue())
                            .bankAccount(BankAccount.builder()
                                    .number (paybackDraftData.getAccountNumber())
                                    .type (paybackDraftData.getAccountType())
                                    .bankName (paybackDraftData.getBankName())
                                    .customerID (paybackDraftData.getCustomerIdentification())
                                    .customerName (paybackDraftData.getCustomerName())
                                    .status (paybackDraftData.getAccountStatus())
                                    .build())
                            .build();
                });
    }
}
