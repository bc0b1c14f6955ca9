/*
 * Implements the domain PaymentInstructionRepository port on top of the R2DBC data repository,
 * turning rows into domain objects with the two mappers. A save goes domain to row, row to saved
 * row, then back to domain. Three single-value lookups replace a missing result with a zero-amount
 * placeholder, so those Monos end with a value or an error, never empty.
 */
package co.com.bancolombia.postgres.paymentinstruction;

import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class PaymentInstructionRepositoryAdapter implements PaymentInstructionRepository {

    private final PaymentInstructionDataRepository paymentInstructionDataRepository;
    private final PaymentInstructionMapper paymentInstructionMapper;
    private final PayedValuesObligationMapper payedValuesObligationMapper;

    @Override
    public Mono<PaymentInstruction> savePaymentInstruction(PaymentInstruction paymentInstruction) {
        // The result is built from the row that save returns, not from the argument, so values
        // filled in on saving, such as a generated id, reach the caller.
        return paymentInstructionDataRepository.save(paymentInstructionMapper.toData(paymentInstruction))
                .map(paymentInstructionMapper::toEntity);
    }

    @Override
    public Flux<PaymentInstruction> getInstructionsByPaymentApplicationId(Long paymentApplicationId, PaymentInstruction.State state) {
        return paymentInstructionDataRepository.findByPaymentApplicationIdAndState(paymentApplicationId, state)
                .map(paymentInstructionMapper::toEntity);
    }

    @Override
    public Flux<PaymentInstruction> getInstructionsByPaymentId(Long paymentId, PaymentInstruction.State state) {
        return this.paymentInstructionDataRepository.findByPaymentIdAndState(paymentId, state)
                .map(this.paymentInstructionMapper::toEntity);
    }

    @Override
    public Flux<Long> getPaymentApplicationInstructions(List<Long> obligationIds) {
        // Passed through without mapping because the query yields bare ids.
        return paymentInstructionDataRepository.findPaymentApplicationIdByObligationId(obligationIds);
    }

    @Override
    public Mono<PayedValuesObligation> getPayedValuesByObligation(Long obligationId) {
        return paymentInstructionDataRepository.findPayedValuesByObligation(obligationId)
                .map(payedValuesObligationMapper::toEntity)
                .defaultIfEmpty(PayedValuesObligation.builder()
                        .principalValue(BigDecimal.ZERO)
                        .remunerativeValue(BigDecimal.ZERO)
                        .moratoriumValue(BigDecimal.ZERO).build());
    }

    @Override
    public Mono<PaymentInstruction> getLastPaymentInstructionApplied(Long obligationId) {
        return paymentInstructionDataRepository.findLastAppliedByObligationId(obligationId)
                .map(paymentInstructionMapper::toEntity)
                .defaultIfEmpty(PaymentInstruction.builder()
                        .principalValue(BigDecimal.ZERO)
                        .remunerativeValue(BigDecimal.ZERO)
                        .moratoriumValue(BigDecimal.ZERO).build());
    }

    @Override
    public Mono<PaymentInstruction> getPaymentInstructionApplied(Long paybackDraftId) {
        return paymentInstructionDataRepository.findPaymentInstructionApplied(paybackDraftId)
                .map(paymentInstructionMapper::toEntity)
                .defaultIfEmpty(PaymentInstruction.builder()
                        .principalValue(BigDecimal.ZERO)
                        .remunerativeValue(BigDecimal.ZERO)
                        .moratoriumValue(BigDecimal.ZERO).build());
    }
}
