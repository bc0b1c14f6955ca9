/*
 * Reads generation info from Postgres through the data repository and passes each stored row to
 * the mapper's convertJsonToObject, which turns it into a four-part tuple of obligation, date,
 * paid values and payment instruction. The two lookups, by process date or by obligation ids,
 * share the same mapping step.
 */
package co.com.bancolombia.postgres.financecharge.generationinfo;

import co.com.bancolombia.model.financecharge.gateways.GenerationInfoRepository;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.util.function.Tuple4;

@Repository
@AllArgsConstructor
public class GenerationInfoRepositoryAdapter implements GenerationInfoRepository {

    private final GenerationInfoDataRepository generationInfoDataRepository;
    private final GenerateInfoMapper generateInfoMapper;

    @Override
    public Flux<Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction>> getGenerationInfoByProcessDate(LocalDate processDate) {
        // Each row is mapped as it arrives, so a failing conversion ends the returned Flux with an
        // error.
        return generationInfoDataRepository.findByProcessDate(processDate).map(generateInfoMapper::convertJsonToObject);
    }

    @Override
    public Flux<Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction>> getGenerationInfoByObligationIds(List<Long> obligationIds) {
        // The list of ids is passed to findByIds unchanged.
        return generationInfoDataRepository.findByIds(obligationIds).map(generateInfoMapper::convertJsonToObject);
    }
}
