/*
 * Supplies reactive streams of four-part generation records, selected either by a process date or
 * by a list of obligation ids.
 */
package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import java.time.LocalDate;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.util.function.Tuple4;

public interface GenerationInfoRepository {

    /**
     * Each Tuple4 keeps this order: obligation, a date, paid values, then payment instruction;
     * read them with getT1 through getT4.
     */
    Flux<Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction>>
            getGenerationInfoByProcessDate(LocalDate processDate);

    Flux<Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction>>
    getGenerationInfoByObligationIds(List<Long> obligationIds);
}
