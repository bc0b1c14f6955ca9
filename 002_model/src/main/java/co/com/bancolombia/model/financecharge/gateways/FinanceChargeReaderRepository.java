package co.com.bancolombia.model.financecharge.gateways;

import co.com.bancolombia.model.financecharge.ControlFinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.completedata.FinanceChargeComplete;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface FinanceChargeReaderRepository {

    Mono<FinanceCharge> getLastFinanceChargeByObligationAndType(Long obligation, Integer paymentType);

    Mono<FinanceCharge> findLastFinanceChargeAcceleration(Long obligation);

    Mono<LocalDate> getLastPaymentApplicationDate(Long obligationId);

    Flux<FinanceCharge> getFinanceChargesByTypeTypeProcessAndDate(
            Integer type, List<String> extraordinaryCutProcess,
            LocalDateTime startDateTime, LocalDateTime endDateTime);

    Flux<ControlFinanceCharge> getFinanceChargesByDate(LocalDateTime startDateTime, LocalDateTime endDateTime);

    Flux<FinanceCharge> getFinanceChargesByObligationId(Long obligationId);

    Mono<FinanceChargeComplete> getPreviousFinanceChargeByTypeTypeProcessAndDate(Integer type,
                                                                                 LocalDate date, Long obligationId);

    Mono<BigDecimal> getAccumulatedTotalValue(Integer type, Long obligationId, String code, Integer newProcessType);

    Mono<Integer> countFinanceChargesByDateAndType(Integer type, List<String> extraordinaryCutProcess,
                                                   LocalDateTime startDateTime, LocalDateTime endDateTime);

}
