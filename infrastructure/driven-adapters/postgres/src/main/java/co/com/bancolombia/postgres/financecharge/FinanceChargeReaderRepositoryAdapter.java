/*
 * Read-only adapter that runs finance charge queries through FinanceChargeDataRepository and maps
 * the rows to domain FinanceCharge, or ControlFinanceCharge for control queries, through injected
 * mappers. The single-value lookups differ on an empty result. The last charge, the previous
 * charge and the accumulated total substitute defaults, so callers always get a value, while the
 * acceleration lookup and the payment date lookup stay empty. The methods share no state besides
 * the injected repository and mappers.
 */
package co.com.bancolombia.postgres.financecharge;

import co.com.bancolombia.model.financecharge.ControlFinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.postgres.financecharge.conciliations.ControlFinanceChargeMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class FinanceChargeReaderRepositoryAdapter implements FinanceChargeReaderRepository {

    /**
     * Days number given to the default charge when an obligation has no stored charge of the type.
     */
    private static final int ZERO_DAYS = 0;

    private final FinanceChargeDataRepository financeChargeDataRepository;

    private final FinanceChargeMapper financeChargeMapper;

    private final ControlFinanceChargeMapper controlFinanceChargeMapper;

    // Without a previous charge the daily calculation starts from day zero, as a new calculation with its own uuid
    @Override
    public Mono<FinanceCharge> getLastFinanceChargeByObligationAndType(Long obligationId, Integer finChargeType) {
        // The default charge is built, with a new random UUID, every time this method is called,
        // even when a stored charge is found. Two calls that find nothing therefore start two
        // calculations with different UUIDs.
        return financeChargeDataRepository.findLastByObligationIdAndType(obligationId, finChargeType)
                .map(financeChargeMapper::toEntity)
                .defaultIfEmpty(FinanceCharge.builder()
                        .obligationId(obligationId)
                        .financeChargeTypeId(finChargeType)
                        .daysNumber(ZERO_DAYS)
                        .value(BigDecimal.ZERO)
                        .uuid(UUID.randomUUID().toString())
                        .build());
    }

    @Override
    public Mono<FinanceCharge> findLastFinanceChargeAcceleration(Long obligationId) {
        // No default here: an obligation without an acceleration charge yields an empty Mono.
        return financeChargeDataRepository.findLastAccelerationByObligationId(obligationId)
                .map(financeChargeMapper::toEntity);
    }

    @Override
    public Mono<LocalDate> getLastPaymentApplicationDate(Long obligationId) {
        // The date comes straight from the repository, so an obligation with no payment
        // application gives an empty Mono.
        return financeChargeDataRepository.findLastPaymentApplicationDate(obligationId);
    }

    @Override
    public Flux<FinanceCharge> getFinanceChargesByTypeTypeProcessAndDate(Integer typeId, List<String> processTypes,
                                                                      LocalDateTime startDate, LocalDateTime endDate) {
        return financeChargeDataRepository.findByTypeProcessTypesAndDate(typeId, processTypes, startDate, endDate)
                .map(financeChargeMapper::toEntity);
    }

    @Override
    public Flux<FinanceCharge> getFinanceChargesByDate(LocalDateTime startDate, LocalDateTime endDate) {
        return financeChargeDataRepository.findByCreatedAtBetween(startDate, endDate)
                .map(financeChargeMapper::toEntity);
    }

    @Override
    public Flux<ControlFinanceCharge> getControlFinanceChargesByDate(LocalDateTime startDateTime,
                                                                     LocalDateTime endDateTime) {
        return financeChargeDataRepository.findControlByCreatedAtBetween(startDateTime, endDateTime)
                .map(controlFinanceChargeMapper::toEntity);
    }

    @Override
    public Flux<FinanceCharge> getFinanceChargesByObligationId(Long obligationId) {
        // Every stored charge of the obligation, of any type, mapped one by one.
        return financeChargeDataRepository.findAllByObligationId(obligationId)
                .map(financeChargeMapper::toEntity);
    }

    // Without a previous charge the daily report compares against an empty charge of value zero
    @Override
    public Mono<FinanceCharge> getPreviousFinanceChargeByTypeTypeProcessAndDate(Integer typeId, List<String> processTypes,
                                                                                LocalDateTime startDate,
                                                                                Long obligationId) {
        // The default sets only the value to zero; this builder sets no other field, so callers
        // should read no other field from it.
        return financeChargeDataRepository.findPreviousByTypeProcessTypesAndDate(typeId, processTypes, startDate, obligationId)
                .map(financeChargeMapper::toEntity)
                .defaultIfEmpty(FinanceCharge.builder()
                        .value(BigDecimal.ZERO)
                        .build());
    }

    // Sum of the charges of the type for the obligation in the same calculation (uuid) up to the given days number
    @Override
    public Mono<BigDecimal> getAccumulatedTotalValue(Integer typeId, Long obligationId, String uuid,
                                                     Integer daysNumber) {
        // An empty sum becomes zero, so the first day of a calculation accumulates from 0 rather
        // than failing.
        return financeChargeDataRepository.sumAccumulatedValue(typeId, obligationId, uuid, daysNumber)
                .defaultIfEmpty(BigDecimal.ZERO);
    }

    @Override
    public Mono<Integer> countFinanceChargesByDateAndType(Integer finChargeType, List<String> processTypeList,
                                                          LocalDateTime startDate, LocalDateTime endDate) {
        // The count is returned as the repository gives it, without mapping or a default.
        return financeChargeDataRepository.countByTypeProcessTypesAndDate(finChargeType, processTypeList,
                startDate, endDate);
    }
}
