/*
 * Reverses the receivable payments of one payment application. For each payment detail, it takes
 * the detail's amount off its receivable, resets the receivable's state, saves it, and saves the
 * detail as ANNULLED. The annulled amounts are then summed into the DTO's totalPaid, and an
 * annulment accounting movement is posted for that total.
 */
package co.com.bancolombia.usecase.receivables;

import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ApplyReceivablesDTO;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.gateways.ReceivablePaymentDetailRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class AnnulmentPaymentReceivableUseCase {
    private final ReceivableRepository receivableRepository;
    private final ReceivablePaymentDetailRepository receivablePaymentDetailRepository;
    private final AccountingMovementsReceivableUseCase accountingMovementsReceivableUseCase;

    public Mono<ApplyReceivablesDTO> annulmentReceivable(ApplyReceivablesDTO applyReceivablesDTO) {
        return receivablePaymentDetailRepository.findAllByPaymentApplicationId(applyReceivablesDTO.getPaymentApplicationId())
                .flatMap(receivablesPaymentDetail ->  receivableRepository.getReceivableById(receivablesPaymentDetail.getReceivableId())
                        .flatMap(receivable -> {
                            // Example: a receivable with 300 paid and a detail of 100 keeps 200
                            // and becomes PAID_PARTIAL. A detail of 300 brings the paid value to
                            // zero, so the receivable goes back to CREATED.
                            receivable.setPaidValue(receivable.getPaidValue().subtract(receivablesPaymentDetail.getPaidValue()));
                            receivable.setState(receivable.getPaidValue().compareTo(BigDecimal.ZERO) == 0 ? Receivable.State.CREATED : Receivable.State.PAID_PARTIAL);
                            receivable.setUpdatedAt(LocalDateTime.now());
                            return receivableRepository.saveReceivable(receivable);
                        })
                        .flatMap(receivable -> receivablePaymentDetailRepository
                                .saveReceivablePaymentDetail(receivablesPaymentDetail.toBuilder().state("ANNULLED").build())))
                .reduce(BigDecimal.ZERO, (total, receivablesPaymentDetail) -> total.add(receivablesPaymentDetail.getPaidValue()))
                .flatMap(totalPaid -> {
                    // The same DTO instance is changed here and returned to the caller.
                    applyReceivablesDTO.setTotalPaid(totalPaid);
                    return accountingMovementsReceivableUseCase
                            .generateMovementsReceivableByPaid(applyReceivablesDTO, AccountingConstants.SCENARIO_ANNULMENT);
                })
                .thenReturn(applyReceivablesDTO);
    }
}
