/*
 * Builds one disbursement of two obligations once for the class and runs the daily charge
 * calculation for two process days. It then checks four readers of that data: the finance charge
 * conciliation report, its saved form with the control message, the account status of one
 * obligation, and the daily JSON report. Setup and cleanup run once under the per-class lifecycle,
 * so the tests share the obligations and must not change them. Expected amounts are read back from
 * tbl_finance_charges, so the checks hold whatever the daily values come to.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;
import co.com.bancolombia.model.financecharge.conciliationreport.AccountStatus;
import co.com.bancolombia.model.financecharge.conciliationreport.ConciliationReport;
import co.com.bancolombia.model.financecharge.conciliationreport.ReportConciliationResult;
import co.com.bancolombia.model.financecharge.dailyreports.DailyReport;
import co.com.bancolombia.model.obligation.DisbursementDetail;
import co.com.bancolombia.model.obligation.Invoice;
import co.com.bancolombia.stubs.queue.ControlFinanceChargeAsyncServiceStub;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;
import co.com.bancolombia.usecase.financecharge.conciliationreport.GenerateAccountStatusUseCase;
import co.com.bancolombia.usecase.financecharge.conciliationreport.GenerateConciliationReportUseCase;
import co.com.bancolombia.usecase.financecharge.dailyreport.GenerateDailyReportUseCase;
import co.com.bancolombia.usecase.obligation.CreateObligationUseCase;
import co.com.bancolombia.usecase.obligation.UpdateObligationByDisbursementUseCase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The reports on daily charges: two obligations of the disbursement APP7040, created and activated by their jobs, and
 * their charges and accounting movements written by the daily job on two days (today and tomorrow).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DailyChargeReportsJobTest extends FinanceChargeJobBase {

    /**
     * Set once at class initialization; the charges are looked up under today and tomorrow.
     */
    private static final LocalDate FIRST_DAY = LocalDate.now();
    private static final LocalDate SECOND_DAY = FIRST_DAY.plusDays(1);

    @Autowired
    private CreateObligationUseCase createObligationUseCase;
    @Autowired
    private UpdateObligationByDisbursementUseCase updateByDisbursementUseCase;
    @Autowired
    private GenerateFinanceChargeUseCase financeChargeUseCase;
    @Autowired
    private GenerateConciliationReportUseCase conciliationUseCase;
    @Autowired
    private GenerateAccountStatusUseCase accountStatusUseCase;
    @Autowired
    private GenerateDailyReportUseCase dailyReportUseCase;
    @Autowired
    private ControlFinanceChargeAsyncServiceStub controlQueue;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Ordered by invoice id, so index 0 is the obligation of invoice 7041 (SVF7041).
     */
    private List<Long> obligations;

    @BeforeAll
    void createObligationsAndRunTheDailyJob() {
        // clean runs here as well as after all tests, removing whatever an interrupted earlier run
        // left behind.
        resetData();
        clean();
        execute("INSERT INTO schsaf.tbl_invoice_header (id, application_number, application_date) VALUES (7040, 'APP7040', CURRENT_DATE)");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id, number, number_svf) VALUES "
                + "(7041, 7040, 'F7041', 'SVF7041'), (7042, 7040, 'F7042', 'SVF7042')");
        // Net due date 60 days out; invoice() sets the total due date 30 days after it.
        LocalDate net = FIRST_DAY.plusDays(60);
        // 3,000,000 is the sum of the two invoice values; with disbursements of 950,000 and
        // 1,800,000, the discounts come to 50,000 and 200,000.
        createObligationUseCase.createObligations(DisbursementDetail.builder().applicationNumber("APP7040")
                .applicationDate(FIRST_DAY).clientId(7001L).sequence(0).base(360).thirdParty(false)
                .value(new BigDecimal("3000000")).businessRelationshipId(7000L).remunerativeRateEA(new BigDecimal("25"))
                .prepaymentRateEA(new BigDecimal("20")).providerRateEA(BigDecimal.ZERO)
                .invoices(List.of(invoice(7041, "1000000", "950000", net), invoice(7042, "2000000", "1800000", net)))
                .build()).block();
        // The obligations are activated before any charge is calculated.
        updateByDisbursementUseCase.activeObligations("APP7040").block();
        obligations = rows("SELECT obligation_id FROM schsaf.tbl_obligation_invoice WHERE invoice_id IN (7041, 7042) "
                + "ORDER BY invoice_id").stream().map(row -> (Long) row.get("obligation_id")).toList();
        // The job runs on the day after each report day; the tests then look up the DIARY charges
        // dated FIRST_DAY and SECOND_DAY.
        for (LocalDate processDate : List.of(FIRST_DAY.plusDays(1), SECOND_DAY.plusDays(1))) {
            for (Long obligation : obligations) {
                // Each item that calculateDaily emits goes to calculateByObligation. blockLast
                // waits for the last one, so the runs happen one after another.
                financeChargeUseCase.calculateDaily(processDate, obligation.toString(), "23:00")
                        .flatMap(financeChargeUseCase::calculateByObligation).blockLast();
            }
        }
    }

    @AfterAll
    void clean() {
        // Subquery used by the deletes below. It depends on tbl_obligation_invoice, so that table
        // is cleared only after the rows it selects are gone; cleared earlier, the subquery would
        // match nothing and leave rows behind.
        String created = "SELECT obligation_id FROM schsaf.tbl_obligation_invoice WHERE invoice_id IN (7041, 7042)";
        execute("DELETE FROM schsaf.tbl_finance_charges WHERE obligation_id IN (" + created + ")");
        execute("DELETE FROM schsaf.tbl_accounting_movement_detail WHERE obligation_id IN (" + created + ")");
        execute("DELETE FROM schsaf.tbl_obligations WHERE id IN (" + created + ")");
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE invoice_id IN (7041, 7042)");
        execute("DELETE FROM schsaf.tbl_invoice WHERE id IN (7041, 7042)");
        execute("DELETE FROM schsaf.tbl_invoice_header WHERE id = 7040");
        // Report rows are tied to these obligations only by their SVF number.
        execute("DELETE FROM report.report_conciliation_finance_charge WHERE obligation_number IN ('SVF7041', 'SVF7042')");
        execute("DELETE FROM report.json_report WHERE start_date = CURRENT_DATE AND description = 'reporte_diario_cargos_amortization'");
    }

    private static Invoice invoice(long id, String value, String disbursement, LocalDate net) {
        // The discount is value minus disbursement, e.g. 1,000,000 - 950,000 = 50,000.
        return Invoice.builder().id(id).numberSVF("SVF" + id).value(new BigDecimal(value))
                .disbursementValue(new BigDecimal(disbursement))
                .discount(new BigDecimal(value).subtract(new BigDecimal(disbursement)))
                .dueDate(net).netDueDate(net).totalDueDate(net.plusDays(30)).build();
    }

    // The day's daily charge of each obligation, by obligation number: [charge id, value]
    private Map<String, List<Object>> dayCharges(LocalDate day) {
        // Collectors.toMap throws on a duplicate key, so this expects one DIARY charge per
        // obligation per day.
        return rows("SELECT fc.id, fc.finance_charge_value, ti.number_svf FROM schsaf.tbl_finance_charges fc "
                + "JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = fc.obligation_id "
                + "JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id WHERE ti.id IN (7041, 7042) "
                + "AND fc.process_type = 'DIARY' AND fc.created_at::date = '" + day + "'").stream()
                .collect(Collectors.toMap(row -> (String) row.get("number_svf"),
                        row -> List.of(row.get("id"), dec(row.get("finance_charge_value")))));
    }

    // Each obligation's daily charge meets its two amortization movements (debit and credit) of the same value
    @Test
    void conciliationListsEachDayDailyChargesWithTheirMovements() {
        for (LocalDate day : List.of(FIRST_DAY, SECOND_DAY)) {
            Map<String, List<Object>> charges = dayCharges(day);
            // Other obligations in the database also appear in the report, so only lines with an
            // obligation number found among the charges are kept.
            Map<String, List<Object>> reports = conciliationUseCase.generateReport(day)
                    .filter(report -> charges.containsKey(report.getObligationNumber()))
                    .collectMap(ConciliationReport::getObligationNumber, this::summary).block();

            assertEquals(Map.of("SVF7041", line(charges.get("SVF7041")), "SVF7042", line(charges.get("SVF7042"))), reports);
        }
    }

    private List<Object> summary(ConciliationReport report) {
        // Reduces a report line to id, type, process, client NIT, value and its movement values,
        // the same shape line() builds.
        return List.of(report.getId(), report.getType(), report.getProcess(), report.getClientNit(), dec(report.getValue()),
                report.getAccountingMovements().stream().map(ViewAccountingMovementsSummary::getValue)
                        .map(FinanceChargeJobBase::dec).toList());
    }

    private static List<Object> line(List<Object> charge) {
        // Expected line: the charge id and value, NIT 7001001, and two movements that each equal
        // the charge value.
        return List.of(charge.get(0), "Amortización", "Diario", "7001001", charge.get(1), List.of(charge.get(1), charge.get(1)));
    }

    // The lines are built once, saved and the control sent; a later call answers the saved lines
    @Test
    void conciliationWithQueueSavesTheLinesAndSendsTheControl() {
        Map<String, List<Object>> charges = dayCharges(SECOND_DAY);
        // Control messages already recorded for SECOND_DAY, so that only the one this call sends
        // is counted.
        long sent = controlQueue.recorded().stream().filter(SECOND_DAY::equals).count();

        // true builds and saves the lines and sends a control for the day.
        List<ReportConciliationResult> lines = conciliationUseCase.generateReport(SECOND_DAY, true).block();

        List<List<Object>> ours = ours(lines);
        // Each obligation gives two lines with its charge value on account 1410054481 and a
        // difference of zero.
        assertEquals(List.of(
                List.of("SVF7041", "Amortización", "Diario", charges.get("SVF7041").get(1), "1410054481", dec(0)),
                List.of("SVF7041", "Amortización", "Diario", charges.get("SVF7041").get(1), "1410054481", dec(0)),
                List.of("SVF7042", "Amortización", "Diario", charges.get("SVF7042").get(1), "1410054481", dec(0)),
                List.of("SVF7042", "Amortización", "Diario", charges.get("SVF7042").get(1), "1410054481", dec(0))), ours);
        assertEquals(sent + 1, controlQueue.recorded().stream().filter(SECOND_DAY::equals).count());
        String saved = "SELECT id FROM report.report_conciliation_finance_charge WHERE created_at = '" + SECOND_DAY + "'";
        // The saved rows of the day and the returned lines match one for one, compared by id.
        assertEquals(lines.size(), rows(saved).size());
        assertEquals(rows(saved).stream().map(row -> row.get("id")).sorted().toList(),
                lines.stream().map(ReportConciliationResult::getId).sorted().toList());

        // false answers the saved lines: same content, no new rows and no further control message.
        List<ReportConciliationResult> again = conciliationUseCase.generateReport(SECOND_DAY, false).block();

        assertEquals(ours, ours(again));
        assertEquals(lines.size(), rows(saved).size());
        assertEquals(sent + 1, controlQueue.recorded().stream().filter(SECOND_DAY::equals).count());
    }

    private static List<List<Object>> ours(List<ReportConciliationResult> lines) {
        // Keeps this class's obligations and sorts by number; the stream sort is stable, so the
        // two lines of one obligation keep their order.
        return lines.stream().filter(line -> List.of("SVF7041", "SVF7042").contains(line.getObligationNumber()))
                .map(line -> List.<Object>of(line.getObligationNumber(), line.getType(), line.getProcess(),
                        dec(line.getValue()), line.getAccount(), dec(line.getDifference())))
                .sorted((a, b) -> a.get(0).toString().compareTo(b.get(0).toString())).toList();
    }

    // One calculation (uuid) for the obligation's two days: values summed, days of the newest charge
    @Test
    void accountStatusGroupsTheTwoDaysInOneCalculation() {
        // The two DIARY charges of the first obligation, one per process day.
        List<Map<String, Object>> charges = charges(obligations.get(0));

        List<AccountStatus> status = accountStatusUseCase.getAccountStatusByObligation(obligations.get(0)).collectList().block();

        assertEquals(2, charges.size());
        // One row: order 1, process DIARY, date FIRST_DAY, amortized equal to the two charge
        // values added, 2 amortized days and no moratorium.
        assertEquals(List.of(List.of(1, "DIARY", FIRST_DAY, dec(charges.get(0).get("finance_charge_value"))
                .add(dec(charges.get(1).get("finance_charge_value"))), 2, dec(0), 0)), status.stream()
                .map(row -> List.of(row.getOrder(), row.getProcess(), row.getDate().toLocalDate(), dec(row.getAmortized()),
                        row.getAmortizedDays(), dec(row.getMoratorium()), row.getMoratoriumDays())).toList());
        // The status row carries the uuid of the first charge, showing that both days count as one
        // calculation.
        assertEquals(charges.get(0).get("uuid"), status.get(0).getUuid());
    }

    // The report returned for a day holds the lines that the saving form writes for it, and nothing is written
    @Test
    void dailyReportReturnsTheLinesTheSavedReportHolds() throws Exception {
        // The four-argument call with "amortization" saves the report for SECOND_DAY; its rows
        // serve as the reference.
        dailyReportUseCase.generateDailyReport(SECOND_DAY, SECOND_DAY, 1, "amortization").block();
        String saved = "SELECT json_data FROM report.json_report WHERE start_date = '" + SECOND_DAY
                + "' AND description = 'reporte_diario_cargos_amortization'";
        List<Map<String, Object>> before = rows(saved);

        // The three-argument call only returns lines; the saved rows must be unchanged afterwards.
        List<DailyReport> report = dailyReportUseCase.generateDailyReport(SECOND_DAY, SECOND_DAY, 1).collectList().block();

        assertEquals(before, rows(saved));
        Map<Long, JsonNode> returned = lines(report);
        assertEquals(lines(before.stream().map(row -> row.get("json_data")).toList()), returned);
        // Both obligations of this class must be among the returned lines.
        assertEquals(2, obligations.stream().filter(returned::containsKey).count());
    }

    // Each line as JSON by obligation, without the consultation time
    private Map<Long, JsonNode> lines(List<?> lines) throws Exception {
        Map<Long, JsonNode> byObligation = new HashMap<>();
        for (Object line : lines) {
            // Saved rows hold JSON text and the returned reports are objects, so both are turned
            // into trees the same way before comparing.
            ObjectNode node = (ObjectNode) objectMapper.readTree(line instanceof String json ? json : objectMapper.writeValueAsString(line));
            // The consultation time differs between the two calls, so it is dropped before the
            // comparison.
            node.remove("consultationDate");
            // Keyed by obligationId; a later line for the same obligation replaces an earlier one.
            byObligation.put(node.get("obligationId").asLong(), node);
        }
        return byObligation;
    }
}
