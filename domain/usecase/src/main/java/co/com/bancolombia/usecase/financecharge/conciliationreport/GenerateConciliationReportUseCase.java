/*
 * Reconciles one day's finance charges against accounting movement summaries for a single process
 * date. The first path streams the day's daily-process charges, looks up each charge's obligation
 * and queries matching movements once per charge. The second path returns the rows already stored
 * for the day if there are any. Otherwise it loads the day's control charges, fetches candidate
 * movements in one batch query, matches them to each charge in memory, flattens charges and
 * movements into result rows and saves them. Both paths use the same day window and turn type ids
 * and process codes into display labels through the static maps.
 */
package co.com.bancolombia.usecase.financecharge.conciliationreport;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;
import co.com.bancolombia.model.accounting.financecharges.conciliationreport.gateways.ViewAccountingMovementsSummaryRepository;
import co.com.bancolombia.model.financecharge.ControlFinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.conciliationreport.ConciliationReport;
import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;
import co.com.bancolombia.model.financecharge.gateways.ConciliationReportRepository;
import co.com.bancolombia.model.financecharge.gateways.ControlFinanceChargeAsyncService;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class GenerateConciliationReportUseCase {
    private final FinanceChargeReaderRepository financeChargeRepository;
    private final ViewAccountingMovementsSummaryRepository viewAccountingMovementsSummaryRepository;
    private final ViewObligationRepository viewObligationRepository;
    private final GenerateAccountStatusUseCase generateAccountStatusUseCase;
    private final ConciliationReportRepository conciliationReportRepository;
    private final ControlFinanceChargeAsyncService controlFinanceChargeAsyncService;
    /**
     * Start and end of the one-day window that every date-bounded query in this class receives.
     */
    private static final LocalTime START_TIME_DAY = LocalTime.of(0, 0, 0);
    private static final LocalTime END_TIME_DAY = LocalTime.of(23, 59, 59);
    private static final String DIARY = "DIARY";
    private static final Integer ROUND_SCALE = 2;
    /**
     * Display labels keyed by finance charge type id; an id not in the map leaves the report's
     * type null.
     */
    private static final Map<Integer, String> TYPES = Map.of(
            1, "Amortización",
            2, "Remuneratorio",
            3, "Mora"
    );
    /**
     * Display labels keyed by the charge's process type code; an unknown code leaves the report's
     * process null.
     */
    private static final Map<String, String> PROCESS = Map.of(
            "DIARY", "Diario",
            "CAUSATION", "Causación",
            "DES-CAUSATION", "Des-causación",
            "RE-CAUSATION","Re-causación"
    );

    /**
     * Streams one report per daily-process charge of the day, without saving anything; each report
     * carries the movements found for that charge's value, scenario, obligation and client NIT.
     */
    public Flux<ConciliationReport> generateReport(LocalDate processDate) {
        var startDateTime = processDate.atTime(START_TIME_DAY);
        var endDateTime = processDate.atTime(END_TIME_DAY);

        // Grouping needs the whole day's charges in memory before any report is built, because
        // duplicates are only known once every charge with the same key has arrived.
        return financeChargeRepository.getFinanceChargesByDate(startDateTime, endDateTime)
                .filter(financeCharge -> financeCharge.getUuid() != null)
                .collect(Collectors.groupingBy(
                        financeCharge -> financeCharge.getProcessType() + financeCharge.getUuid()
                ))
                .flatMapMany(groupedData -> Flux.fromIterable(groupedData.entrySet()))
                .flatMap(entry -> {
                    // Keys are the process type and uuid joined with no separator, so process
                    // DIARY with uuid u1 gives DIARYu1; only such keys pass, and only the first
                    // charge of each group is kept.
                    if (entry.getKey().startsWith(DIARY) && ! entry.getValue().isEmpty()) {
                        return Mono.just(entry.getValue().get(0));
                    }
                    return Mono.empty();
                })
                .filter(financeCharge -> financeCharge.getValue().compareTo(BigDecimal.ZERO) != 0)
                .flatMap(financeCharge ->
                         viewObligationRepository.findByObligationId(financeCharge.getObligationId())
                                .flatMap(viewObligation -> buildConciliationReport(financeCharge,startDateTime,endDateTime,viewObligation)));
    }

    /**
     * Idempotent per day: if rows were already saved for the date they are returned unchanged,
     * otherwise they are computed and saved. Either way, when queue is true the control charge
     * notice for the date is sent before the rows are emitted. Queue must not be null, because it
     * is unboxed.
     */
    public Mono<List<ReportConciliationResult>> generateReport(LocalDate processDate, Boolean queue){
        LocalDateTime startDateTime = processDate.atTime(START_TIME_DAY);
        LocalDateTime endDateTime = processDate.atTime(END_TIME_DAY);
        // Stored rows are looked up by the start-of-day timestamp, not by the whole window.
        return conciliationReportRepository.findByCreatedAt(startDateTime)
            .collectList()
            .defaultIfEmpty(new ArrayList<>())
            .flatMap(resultReports -> {
                if (!resultReports.isEmpty()) {
                    return Mono.just(resultReports);
                }
                // Compute path: the day's control charges are loaded first, because their
                // obligation ids, NITs and values drive the batch movement query.
                return financeChargeRepository.getControlFinanceChargesByDate(startDateTime,endDateTime)
                    .collectList()
                    .flatMap(financeCharges -> {
                        Mono<List<ViewAccountingMovementsSummary>> accountingMovementsSummary =
                            unionGetAccountingMovementsSummary(financeCharges, startDateTime, endDateTime);
                        // Pairs the charge list with its movements so the next step has both
                        // without querying again.
                        return Mono.zip(Mono.just(financeCharges), accountingMovementsSummary);
                    }).flatMap(controlFinanceChargeAccounting -> {
                        List<ControlFinanceCharge> financeCharges = controlFinanceChargeAccounting.getT1();
                        List<ViewAccountingMovementsSummary> viewAccountingMovementsSummaries =
                            controlFinanceChargeAccounting.getT2();
                        return Flux.fromIterable(financeCharges)
                            .flatMap(financeCharge -> buildConciliationReport(financeCharge,
                                viewAccountingMovementsSummaries))
                            .collectList();
                    }).flatMap(conciliationReports -> {
                        // Sorts the collected list in place by id, descending; ids 3, 7 and 5
                        // become 7, 5 and 3, which fixes the row order saved and returned.
                        conciliationReports.sort(Comparator.comparing(ConciliationReport::getId).reversed());
                        return Mono.just(conciliationReports);
                    }).flatMap(conciliationReports -> Mono.just(conciliationForReport(conciliationReports)))
                    .flatMap(reportResults -> conciliationReportRepository.saveAll(reportResults).collectList());
                }).flatMap(reportConciliationResults -> sendControlFinanceCharge(processDate, queue)
                .then(Mono.just(reportConciliationResults)));
    }

    /**
     * Matches one control charge against the batch of movements. A movement is kept only if its
     * obligation id, NIT and value all equal the charge's, because the batch query filters on each
     * list separately.
     */
    private Mono<ConciliationReport> buildConciliationReport (ControlFinanceCharge financeCharge,
                                                              List<ViewAccountingMovementsSummary>
                                                                  viewAccountingMovementsSummaries){
        // Rounds half-up to two decimals, then drops the sign, so cancellations and creations
        // compare alike; -1234.565 becomes -1234.57 and then 1234.57.
        BigDecimal financeChargeValue = financeCharge.getValue().setScale(ROUND_SCALE, RoundingMode.HALF_UP).abs();
        // compareTo ignores scale, so a movement value of 1234.570 still matches 1234.57.
        List<ViewAccountingMovementsSummary> viewAccountingMovementsSummariesFiltered = viewAccountingMovementsSummaries.stream()
            .filter(summary -> financeCharge.getObligationId().equals(summary.getObligationId()))
            .filter(summary -> financeCharge.getDocumentNumber().equals(summary.getNit()))
            .filter(summary -> financeChargeValue.compareTo(summary.getValue()) == 0)
            .toList();
        return Mono.just(
            ConciliationReport.builder()
                .id(financeCharge.getId())
                .type(TYPES.get(financeCharge.getFinanceChargeTypeId()))
                .createdAt(financeCharge.getCreatedAt()
                .toLocalDate())
                .clientNit(financeCharge.getDocumentNumber())
                .obligationNumber(financeCharge.getObligationNumber())
                .value(financeChargeValue)
                .process(PROCESS.get(financeCharge.getProcessType()))
                .accountingMovements(viewAccountingMovementsSummariesFiltered)
                .build()
        );
    }

    /**
     * Per-charge variant for the daily path. The scenario and the positive value are derived from
     * the charge's sign, and the client NIT and obligation number come from the obligation view,
     * not from the charge.
     */
    private Mono<ConciliationReport> buildConciliationReport(
            FinanceCharge financeCharge, LocalDateTime startDateTime,
            LocalDateTime endDateTime, ViewObligation viewObligation){

        // Non-negative charges are treated as creations, and the repository is queried with this
        // scenario label.
        String scenery = "1. Creación";
        BigDecimal financeChargeValue = financeCharge.getValue().setScale(ROUND_SCALE, RoundingMode.HALF_UP);
        // The sign test uses the unrounded value, so -0.004 still counts as a cancellation even
        // though it rounds to 0.00.
        if (financeCharge.getValue().compareTo(BigDecimal.ZERO) < 0) {
            scenery = "2. Anulación";
            // Negates the rounded value, so -50.005 becomes -50.01 and then 50.01, the positive
            // amount sought in the movements.
            financeChargeValue = financeChargeValue.multiply(BigDecimal.valueOf(-1));
        }
        // Copied into an effectively final local so the lambda below can capture it.
        BigDecimal finalFinanceChargeValue = financeChargeValue;
        return viewAccountingMovementsSummaryRepository
                .findByValueAndDateAndObligationAndNit(
                        financeChargeValue, scenery, startDateTime, endDateTime, financeCharge.getObligationId(),
                        viewObligation.getDocumentNumber()).collectList()
                .map(viewAccountingMovementsSummaries ->
                             ConciliationReport.builder()
                        .id(financeCharge.getId())
                        .type(TYPES.get(financeCharge.getFinanceChargeTypeId()))
                        .createdAt(financeCharge.getCreatedAt().toLocalDate())
                        .clientNit(viewObligation.getDocumentNumber())
                        .obligationNumber(viewObligation.getObligationNumber())
                        .value(finalFinanceChargeValue)
                        .process(PROCESS.get(financeCharge.getProcessType()))
                        .accountingMovements(viewAccountingMovementsSummaries)
                        .build());
    }

    /**
     * Flattens reports into result rows, one per matched movement. An empty input gives a single
     * row with no fields set, so the saved list is never empty.
     */
    private List<ReportConciliationResult> conciliationForReport(List<ConciliationReport> conciliationReports) {
        if (!conciliationReports.isEmpty()) {
            List<ReportConciliationResult> reportConciliationResults = new ArrayList<>();
            for (ConciliationReport conciliationReport:conciliationReports) {
                // An unmatched charge still produces a row, with the whole charge value as the
                // difference and the account-side fields left unset.
                if (conciliationReport.getAccountingMovements().isEmpty()) {
                    reportConciliationResults.add(ReportConciliationResult.builder()
                        .type(conciliationReport.getType())
                        .createdAt(conciliationReport.getCreatedAt())
                        .clientNit(conciliationReport.getClientNit())
                        .obligationNumber(conciliationReport.getObligationNumber())
                        .value(conciliationReport.getValue())
                        .process(conciliationReport.getProcess())
                        .difference(conciliationReport.getValue())
                        .build());
                } else {
                    // Each matched movement gives its own row, and the account-side NIT and
                    // obligation number are copied from the report itself.
                    for (ViewAccountingMovementsSummary dailyReportSummary :
                        conciliationReport.getAccountingMovements()) {
                        reportConciliationResults.add(ReportConciliationResult.builder()
                            .type(conciliationReport.getType())
                            .createdAt(conciliationReport.getCreatedAt())
                            .clientNit(conciliationReport.getClientNit())
                            .obligationNumber(conciliationReport.getObligationNumber())
                            .value(conciliationReport.getValue())
                            .process(conciliationReport.getProcess())
                            .clientNitAccount(conciliationReport.getClientNit())
                            .obligationNumberAccount(conciliationReport.getObligationNumber())
                            .account(dailyReportSummary.getAccount())
                            .valueAccount(dailyReportSummary.getValue())
                            .difference(conciliationReport
                                .getValue().subtract(dailyReportSummary.getValue()))
                            .build());
                    }
                }
            }
            return reportConciliationResults;
        }
        return Collections.singletonList(ReportConciliationResult.builder().build());
    }

    /**
     * Sends the control charge for the date only when queue is true; otherwise it completes empty,
     * so the caller's then still emits the results.
     */
    private Mono<Void> sendControlFinanceCharge(LocalDate controlDate, Boolean queue) {
        if (queue) {
            return controlFinanceChargeAsyncService.sendControlFinanceChargeToDisbursement(controlDate);
        }
        return Mono.empty();
    }

    /**
     * Builds one batch movement query for all charges of the day and returns every movement it
     * yields, collected into a list.
     */
    private Mono<List<ViewAccountingMovementsSummary>> unionGetAccountingMovementsSummary(
        List <ControlFinanceCharge> controlFinanceCharges,
        LocalDateTime startDateTime,
        LocalDateTime endDateTime
    ){
        // Both scenarios are requested, because the batch holds both negative and positive
        // charges.
        List<String> scenery = new ArrayList<>();
        scenery.add("2. Anulación");
        scenery.add("1. Creación");

        // Each tuple holds a charge's obligation id, document number, and value rounded and made
        // absolute exactly as in the per-charge matching, so the values line up.
        List<Tuple3<Long, String, BigDecimal>> obligationIdAndDocumentNumber = controlFinanceCharges.stream()
            .map(financeCharge -> Tuples.of(financeCharge.getObligationId(), financeCharge.getDocumentNumber(),
                financeCharge.getValue().setScale(ROUND_SCALE, RoundingMode.HALF_UP).abs()))
            .collect(Collectors.toList());

        // The three lists are unpacked from the same tuples, so they stay in charge order.
        List<Long> obligationIds = obligationIdAndDocumentNumber.stream().map(Tuple2::getT1)
            .collect(Collectors.toList());

        List<String> documents = obligationIdAndDocumentNumber.stream().map(Tuple2::getT2)
            .collect(Collectors.toList());

        List<BigDecimal> financeChargeValue = obligationIdAndDocumentNumber.stream().map(Tuple3::getT3)
            .collect(Collectors.toList());

        // The repository receives the value, id and document lists independently, and
        // buildConciliationReport re-checks the triple for each charge.
        return viewAccountingMovementsSummaryRepository.findByValueAndDateAndObligationAndNit(financeChargeValue,
            scenery, startDateTime, endDateTime, obligationIds, documents).collectList();
    }

}
