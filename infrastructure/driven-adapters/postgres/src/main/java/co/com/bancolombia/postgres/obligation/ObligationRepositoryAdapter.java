/*
 * Postgres adapter that serves both obligation gateways. It converts between domain obligations
 * and ObligationData rows through ObligationMapper and sends each query to
 * ObligationDataRepository. Most reads are a repository call followed by toEntity, while writes
 * map to data first and map the saved row back. The usury rate adjustment also writes
 * ObligationHistoricalData rows through the second repository, one per adjusted obligation. The
 * lookups by id and by client in application order add the product modality sequence in a second
 * query and fail when none exists.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.gateways.ObligationReaderRepository;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.rate.Rate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@Repository
@RequiredArgsConstructor
public class ObligationRepositoryAdapter implements ObligationRepository, ObligationReaderRepository {
    private final ObligationDataRepository obligationDataRepository;
    private final ObligationMapper obligationMapper;
    private final ObligationHistoricalDataRepository obligationHistoricalDataRepository;

    /**
     * Maps the whole list to rows before one saveAll, so the flux emits the saved rows as
     * entities; any storage error ends it as a TechnicalException that keeps only the original
     * message, not the cause.
     */
    @Override
    public Flux<Obligation> createObligations(List<Obligation> obligations) {
        return obligationDataRepository.saveAll(
                obligations.stream()
                        .map(obligationMapper::toData)
                        .collect(Collectors.toList())
        ).map(obligationMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    /**
     * Pairs the saved obligation with the invoice id read from the input object, not from the
     * saved row.
     */
    @Override
    public Mono<Tuple2<Obligation, Long>> createObligation(Obligation obligation) {
        return obligationDataRepository.save(obligationMapper.toData(obligation))
                .map(obligationMapper::toEntity)
                .map(entity -> {
                    return Tuples.of(entity, obligation.getInvoiceId());
                })
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<Obligation> findByClientMdmKey(List<String> mdmKey) {
        return obligationDataRepository.findByClientMdmKey(mdmKey)
                .map(obligationMapper::toEntity)
                .switchIfEmpty(Flux.empty());
    }

    @Override
    public Flux<Obligation> getObligationsBetweenDateAndNetDueDate() {
        return obligationDataRepository.findBetweenDateAndNetDueDate()
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<Obligation> getObligationsBetweenNetDueDateAndTotalDueDate() {
        return obligationDataRepository.findBetweenNetDueDateAndTotalDueDate()
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<Obligation> getObligationsGreaterTotalDueDate() {
        return obligationDataRepository.findGreaterTotalDueDate()
                .map(obligationMapper::toEntity);
    }

    /**
     * Usury control: for each obligation the repository returns for a remunerative rate above
     * today's, builds a historical record of its current rates and saves the obligation with the
     * lowered rate, then stores all records in one batch and answers their ids as ints. The
     * snapshot is taken before the change because Java evaluates the zip arguments left to right
     * and both helpers read or change the row when called, so swapping them would record the new
     * rate as the old one. Errors from the final historical saveAll come after onErrorMap and are
     * not wrapped.
     */
    @Override
    public Mono<List<Integer>> updateObligationsRate(BigDecimal remunerativeRateToday, Map<String, Object> rateInformation, Rate rateParam) {
        return obligationDataRepository.findByRemunerativeRateGreaterThan(remunerativeRateToday)
                .flatMap(obligationData -> Mono.zip(
                        createObligationDataHistorical(obligationData, rateParam),
                        updateObligationDataRemunerativeRate(remunerativeRateToday, obligationData)))
                .log()
                .onErrorMap(e -> new TechnicalException(e.getMessage()))
                .map(objects -> {
                    // Completes each historical record with the rate and update time of the saved
                    // obligation, so it holds the rate before (remunerativeRate) and after
                    // (remunerativeRateAdjust) the adjustment.
                    objects.getT1().setRemunerativeRateAdjust(objects.getT2().getRemunerativeRate());
                    objects.getT1().setDateAdjust(objects.getT2().getUpdatedAt());
                    return objects.getT1();
                })
                .collectList()
                .flatMapMany(obligationHistoricalDataRepository::saveAll)
                .map(obligationHistoricalData -> obligationHistoricalData.getId().intValue())
                .collectList();
    }

    /**
     * New rate is the smaller of today's rate and the fixed rate. Today 20 and fixed 18 give 18,
     * today 20 and fixed 25 give 20, and equal values take the fixed rate. The updatedAt stamp set
     * here is later copied into the historical record as the adjustment date.
     */
    private Mono<ObligationData> updateObligationDataRemunerativeRate(BigDecimal remunerativeRateToday, ObligationData obligationData) {
        obligationData.setUpdatedAt(LocalDateTime.now());
        obligationData.setRemunerativeRate(remunerativeRateToday.compareTo(obligationData.getFixedRemunerativeRate()) < 0
                ? remunerativeRateToday : obligationData.getFixedRemunerativeRate());
        return obligationDataRepository.save(obligationData);
    }

    /**
     * Builds the historical row in memory only; it is saved in the batch at the end of
     * updateObligationsRate. The rate dates and slack points come from rateParam, the causal is
     * always USURY_CONTROL, and product modality and nit are the fixed values 0 and "0".
     */
    private Mono<ObligationHistoricalData> createObligationDataHistorical(ObligationData obligationData, Rate rateParam) {
        ObligationHistoricalData obligationHistoricalData = new ObligationHistoricalData();
        obligationHistoricalData.setFixedRemunerativeRate(obligationData.getFixedRemunerativeRate());
        obligationHistoricalData.setRemunerativeRate(obligationData.getRemunerativeRate());
        obligationHistoricalData.setCausalAdjust(ObligationHistoricalData.CausalAdjust.USURY_CONTROL.name());
        obligationHistoricalData.setCreated(LocalDateTime.now());
        obligationHistoricalData.setState(obligationData.getState().name());
        obligationHistoricalData.setSlackPoint(rateParam.getValuePointSlack());
        obligationHistoricalData.setStartDateRate(rateParam.getStartDate());
        obligationHistoricalData.setEndDateRate(rateParam.getEndDate());
        obligationHistoricalData.setObligationId(obligationData.getId());
        obligationHistoricalData.setProductModality(0);
        obligationHistoricalData.setNit("0");
        return Mono.just(obligationHistoricalData);
    }

    @Override
    public Mono<Obligation> updateObligation(Obligation obligation) {
        return this.obligationDataRepository.save(obligationMapper.toData(obligation))
                .map(obligationMapper::toEntity);
    }

    /**
     * Answers only obligation ids, with storage errors wrapped as TechnicalException.
     */
    @Override
    public Flux<Long> getObligationsLessOrEqualTotalDueDateAndStatus(LocalDate date) {
        return this.obligationDataRepository.findTotalDueDateLessOrEqualAndStatus(date)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Flux<Obligation> findByClientInApplicationOrder(Long clientId) {
        // Numbers obligations 1, 2, 3 and on, in the order the repository emits them, with a
        // counter new to each call. The number is set before the modality lookup because flatMap
        // may emit results in a different order than it receives them.
        AtomicInteger applicationOrder = new AtomicInteger(0);
        return obligationDataRepository.findByClientIDInApplicationOrder(clientId)
                .map(obligationMapper::toEntity)
                .map(obligation -> {
                    obligation.setApplicationOrder(applicationOrder.incrementAndGet());
                    return obligation;
                })
                .flatMap(this::setProductModalitySequence);
    }

    /**
     * Empty when the id does not exist; fails with PaymentInstructionException when the obligation
     * exists but has no product modality sequence.
     */
    @Override
    public Mono<Obligation> findById(Long id) {
        return obligationDataRepository.findById(id)
                .map(obligationMapper::toEntity)
                .flatMap(this::setProductModalitySequence);
    }

    @Override
    public Mono<Obligation> findByNumberSvf(String numberSvf) {
        return obligationDataRepository.findByNumberSvf(numberSvf)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<Obligation> findByIdIn(List<Long> ids) {
        return obligationDataRepository.findByIdInOrderByTotalDueDateAscNetDueDateAscCreatedAtAsc(ids)
                .map(obligationMapper::toEntity);
    }

    /**
     * Excludes obligations in the states CANCELED, UPDATED, PENDING and ANNULLED; the process date
     * goes to the repository query, which decides what counts as having no daily charges.
     */
    @Override
    public Flux<Obligation> findAllNotCanceledWithoutDailyCharges(LocalDate processDate) {
        return obligationDataRepository.findAllByStateNotInWithoutDailyCharges(
                Arrays.asList(ObligationStatus.CANCELED, ObligationStatus.UPDATED, ObligationStatus.PENDING, ObligationStatus.ANNULLED),
                processDate)
                .map(obligationMapper::toEntity);
    }

    /**
     * Same excluded states as above, narrowed to one client by document number.
     */
    @Override
    public Flux<Obligation> findAllByStateNotInAndClient(LocalDate processDate, String documentNumber) {
        return obligationDataRepository
                .findAllByStateNotInAndClient(
                        Arrays.asList(ObligationStatus.CANCELED,
                                ObligationStatus.UPDATED,
                                ObligationStatus.PENDING,
                                ObligationStatus.ANNULLED),processDate,documentNumber)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<Obligation> findAllByApplicationNumber(String applicationNumber) {
        return obligationDataRepository.findAllByApplicationNumber(applicationNumber)
                .map(obligationMapper::toEntity);
    }

    /**
     * Returns a copy built with toBuilder that carries the sequence, leaving the input obligation
     * unchanged; Mono.defer creates the exception only when the lookup comes back empty.
     */
    public Mono<Obligation> setProductModalitySequence(Obligation obligation) {
        return this.obligationDataRepository.getProductModalitySequenceByBusinessRelationshipId(obligation.getBusinessRelationshipId())
                .switchIfEmpty(Mono.defer(() -> Mono.error(
                        new PaymentInstructionException("No se pudo encontrar una modalidad de producto que asociar a la obligacion"))))
                .map(productModalitySequence -> obligation.toBuilder().productModalitySequence(productModalitySequence).build());
    }

    /**
     * Same batch save and error wrapping as createObligations; whether each row is inserted or
     * updated is left to saveAll.
     */
    public Flux<Obligation> updateAllByInvoiceHeader(List<Obligation> obligations){
        return obligationDataRepository.saveAll(
                obligations.stream()
                        .map(obligationMapper::toData)
                        .collect(Collectors.toList())
        ).map(obligationMapper::toEntity)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    @Override
    public Mono<Obligation> findByMaintenanceId(Long maintenanceId) {
        return obligationDataRepository.findByMaintenanceId(maintenanceId)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<Obligation> findAllByInvoiceHeader(Long id) {
        return obligationDataRepository.findAllByInvoiceHeader(id)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Mono<Obligation> findByInvoiceNumber(String invoiceNumber) {
        return obligationDataRepository.findByInvoiceNumber(invoiceNumber).map(obligationMapper::toEntity);
    }
}
