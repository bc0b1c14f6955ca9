/*
 * Spreads a client payment over their current receivables and records it. configureApplyReceivable
 * builds the ApplyReceivablesDTO from a payment application. applyReceivable then walks the
 * receivables returned for the document number and date. It pays each one up to its balance until
 * the remaining amount reaches zero, then saves each receivable with a detail row. Finally it
 * posts a creation accounting movement for the total applied. The DTO acts as shared running
 * state: its paidValue is the amount still to apply, and its totalPaid is the amount applied so
 * far.
 */
package co.com.bancolombia.usecase.receivables;

import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ApplyReceivablesDTO;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ReceivablesPaymentDetail;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.gateways.ReceivablePaymentDetailRepository;
import co.com.bancolombia.usecase.paymentinstruction.Constants;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class ApplyPaymentReceivableUseCase {
    private final ReceivableRepository receivableRepository;
    private final ReceivablePaymentDetailRepository receivablePaymentDetailRepository;
    private final AccountingMovementsReceivableUseCase accountingMovementsReceivableUseCase;

    public Mono<ApplyReceivablesDTO> applyReceivable(ApplyReceivablesDTO applyReceivablesDTO) {
        // Each receivable and its detail are saved together through zip. collectList waits for
        // every save before the accounting step. If there are no receivables, the list is empty
        // but the movement is still posted with the DTO's current totalPaid.
        return generateDetails(applyReceivablesDTO)
                .flatMap(receivableDetail -> Mono.zip(
                        receivableRepository.saveReceivable(receivableDetail.getT1()),
                        receivablePaymentDetailRepository.saveReceivablePaymentDetail(receivableDetail.getT2())))
                .collectList()
                .flatMap((List<Tuple2<Receivable, ReceivablesPaymentDetail>> receivableDetails) -> accountingMovementsReceivableUseCase
                        .generateMovementsReceivableByPaid(applyReceivablesDTO, AccountingConstants.SCENARIO_CREATION))
                .thenReturn(applyReceivablesDTO);
    }

    public ApplyReceivablesDTO configureApplyReceivable(PaymentApplication paymentApplication) {
        // A missing receivable value counts as zero. When the client instruction equals
        // ID_PAY_BY_INSTRUCTION, only the receivable value is applied; otherwise the full payment
        // value is. The instruction must be non-null because equals is called on it. totalPaid is
        // not set here, yet applyValues adds to it.
        BigDecimal receivableValue = paymentApplication.getReceivableValue() != null ? paymentApplication.getReceivableValue() : BigDecimal.ZERO;

        return ApplyReceivablesDTO.builder()
                .documentNumber(paymentApplication.getClientDocument())
                .paidDate(paymentApplication.getPaymentDate())
                .paidValue(paymentApplication.getClientPaymentInstruction().equals(Constants.ID_PAY_BY_INSTRUCTION) ? receivableValue : paymentApplication.getValue())
                .paymentApplicationId(paymentApplication.getApplicationId())
                .build();
    }

    private Flux<Tuple2<Receivable, ReceivablesPaymentDetail>> generateDetails(ApplyReceivablesDTO applyReceivablesDTO) {
        // takeWhile reads the remaining amount before each receivable, and map reduces that amount
        // in the same step. Iteration therefore stops as soon as the payment is used up. The
        // repository's order decides which receivables are paid first.
        return receivableRepository.getReceivablesCurrentByDocumentNumberAndDate(applyReceivablesDTO.getDocumentNumber(), applyReceivablesDTO.getPaidDate())
                .takeWhile(receivable -> applyReceivablesDTO.getPaidValue().compareTo(BigDecimal.ZERO) > 0)
                .map(receivable -> {
                    // Example: with 500 remaining and balances of 300 and 400, the first
                    // receivable gets 300, leaving 200. The second gets 200, leaving 0, and any
                    // third receivable is cut off by takeWhile.
                    if (applyReceivablesDTO.getPaidValue().compareTo(receivable.getBalance()) >= 0) {
                        return applyValues(receivable.getBalance(), receivable, applyReceivablesDTO);
                    }
                    return applyValues(applyReceivablesDTO.getPaidValue(), receivable, applyReceivablesDTO);
                });
    }

    private Tuple2<Receivable, ReceivablesPaymentDetail> applyValues(BigDecimal paidValue, Receivable receivable, ApplyReceivablesDTO applyReceivablesDTO) {
        // The balance is read after the paid value is raised. The state becomes PAID only when
        // getBalance then returns zero, and PAID_PARTIAL otherwise.
        receivable.setPaidValue(receivable.getPaidValue().add(paidValue));
        BigDecimal balance = receivable.getBalance();
        receivable.setState(balance.compareTo(BigDecimal.ZERO) == 0 ? Receivable.State.PAID : Receivable.State.PAID_PARTIAL);
        receivable.setUpdatedAt(LocalDateTime.now());
        // totalPaid rises and the remaining paidValue falls by the same amount, so their sum stays
        // equal to the amount configured for the payment.
        applyReceivablesDTO.setTotalPaid(applyReceivablesDTO.getTotalPaid().add(paidValue));
        applyReceivablesDTO.setPaidValue(applyReceivablesDTO.getPaidValue().subtract(paidValue));
        return Tuples.of(receivable, ReceivablesPaymentDetail.builder()
                .receivableId(receivable.getId())
                .paymentApplicationId(applyReceivablesDTO.getPaymentApplicationId())
                .paidValue(paidValue)
                .paymentDate(applyReceivablesDTO.getPaidDate())
                .state("APPLIED")
                .createdAt(LocalDateTime.now())
                .build());
    }

}
