/*
 * Creates receivables and saves them through the receivable repository. createReceivable stores a
 * given receivable as is, while createReceivableFromPayment derives one from the payback draft
 * linked to a payment. It saves that receivable, looks up the client and records accounting
 * movements before emitting the saved receivable. buildReceivable only assembles a
 * maintenance-type receivable from a draft and a maintenance detail, and leaves saving to the
 * caller.
 */
package co.com.bancolombia.usecase.receivables;

import co.com.bancolombia.model.accountpayable.enums.DescriptionAccountPayable;
import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

import static co.com.bancolombia.model.receivable.Receivable.State.CREATED;
import static co.com.bancolombia.model.receivable.Receivable.State.PAID;
import static co.com.bancolombia.model.receivable.Receivable.Type.ARED;
import static co.com.bancolombia.model.receivable.Receivable.Type.MTTO;

@RequiredArgsConstructor
public class CreateReceivableUseCase {

    private final ReceivableRepository receivableRepository;
    private final PaybackDraftRepository paybackDraftRepository;
    private final AccountingMovementsReceivableUseCase accountingMovementsReceivableUseCase;
    private final ClientService clientService;

    public Mono<Receivable> createReceivable(Receivable receivable) {
        return receivableRepository.saveReceivable(receivable);
    }

    /**
     * Emits nothing when no payback draft matches the payment id; an error from the save, the
     * client lookup or the accounting step ends the stream with that error.
     */
    public Mono<Receivable> createReceivableFromPayment(Long paymentId) {
        return paybackDraftRepository.findByPaymentId(paymentId)
                .flatMap(paybackDraft -> {
                    // The amount owed is the shared discount value minus the sum of the RFT and
                    // GMF values, e.g. 1000 − (50 + 4) = 946; it starts fully unpaid in the
                    // CREATED state.
                    Receivable receivable = Receivable.builder()
                            .clientId(paybackDraft.getClientId())
                            .value(paybackDraft.getSharedDiscountValue()
                                    .subtract(paybackDraft.getRftValue()
                                            .add(paybackDraft.getGmfValue())))
                            .paidValue(BigDecimal.ZERO)
                            .state(CREATED)
                            .type(ARED)
                            .description("Anulación de recaudo con excedente devuelto")
                            .createdAt(LocalDateTime.now())
                            .paymentId(paymentId)
                            .build();

                    // The accounting movements use the draft's payback value and GMF value, not
                    // the receivable amount computed above. If the client lookup emits nothing the
                    // movements are skipped, yet then(...) still emits the saved receivable once
                    // the inner chain completes.
                    return receivableRepository.saveReceivable(receivable)
                            .flatMap(receivableSaved ->
                                    clientService.getClientById(receivableSaved.getClientId())
                                            .flatMap(client -> accountingMovementsReceivableUseCase.generateMovementsReceivableForCreate(
                                                    paybackDraft.getPaybackDraftValue(), paybackDraft.getGmfValue(),
                                                    client.getDocumentNumber())
                                            ).then(Mono.just(receivableSaved)));
                });
    }

    public Receivable buildReceivable(PaybackDraft paybackDraft, ViewMaintenanceDetail maintenanceDetail) {

        // Maintenance code types CTDPP002, CTDPP003 and CTDPP004 give a receivable already PAID,
        // with paidValue equal to the draft value; any other code type, including null, gives
        // CREATED with zero paid. The description comes from Enum.valueOf on the maintenance type,
        // which throws IllegalArgumentException when no constant has that name.
        return Receivable.builder()
                .clientId(paybackDraft.getClientId())
                .obligationId(null)
                .value(paybackDraft.getPaybackDraftValue())
                .paidValue(!MaintenanceType.CTDPP002.toString().equals(maintenanceDetail.getCodeType()) &&
                        !MaintenanceType.CTDPP003.toString().equals(maintenanceDetail.getCodeType()) &&
                        !MaintenanceType.CTDPP004.toString().equals(maintenanceDetail.getCodeType())
                        ? BigDecimal.ZERO : paybackDraft.getPaybackDraftValue())
                .state(!MaintenanceType.CTDPP002.toString().equals(maintenanceDetail.getCodeType()) &&
                        !MaintenanceType.CTDPP003.toString().equals(maintenanceDetail.getCodeType()) &&
                        !MaintenanceType.CTDPP004.toString().equals(maintenanceDetail.getCodeType())
                        ? CREATED : PAID)
                .type(MTTO)
                .description(DescriptionAccountPayable.valueOf(maintenanceDetail.getTypeMaintenance()).getDescription())
                .createdAt(LocalDateTime.now())
                .updatedAt(LocalDateTime.now())
                .maintenanceId(maintenanceDetail.getIdMaintenance())
                .build();
    }
}
