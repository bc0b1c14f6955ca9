/*
 * Checks the daily charge reports that are stored as JSON rows in report.json_report. setUp seeds
 * two obligations and five charges that differ in type, day and process type, so each report has
 * to pick its rows. The tests drive the enqueue, generate and listener use cases for a single day.
 * They read the stored rows back through report, which keys the rows by obligationId and fails on
 * a duplicate obligation.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.stubs.queue.DailyFinanceChargesAsyncServiceStub;
import co.com.bancolombia.usecase.financecharge.dailyreport.EnqueueDailyFinanceChargeUseCase;
import co.com.bancolombia.usecase.financecharge.dailyreport.GenerateDailyReportUseCase;
import co.com.bancolombia.usecase.financecharge.dailyreport.ListenerDailyReportGenerationUseCase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DailyReportJobTest extends FinanceChargeJobBase {

    /**
     * Used as both start and end date, so each report covers one day.
     */
    private static final LocalDate DAY = LocalDate.parse("2070-07-01");

    @Autowired
    private EnqueueDailyFinanceChargeUseCase enqueueUseCase;
    @Autowired
    private GenerateDailyReportUseCase reportUseCase;
    @Autowired
    private ListenerDailyReportGenerationUseCase listenerUseCase;
    @Autowired
    private DailyFinanceChargesAsyncServiceStub queue;
    @Autowired
    private ObjectMapper objectMapper;

    @BeforeEach
    void setUp() {
        resetData();
        // resetData does not touch the report schema, so earlier reports of this day are removed
        // here to keep the row counts exact.
        execute("DELETE FROM report.json_report WHERE start_date = '2070-07-01' AND description LIKE 'reporte_diario_cargos_%'");
        obligation(7006, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);
        obligation(7007, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);
        // 7021 is the previous-day amortization charge of 7006 (500); 7022 is its charge for the
        // day (600).
        charge(7021, 7006, 1, "2070-06-30 23:00", "500", 1, "DIARY", "r1");
        charge(7022, 7006, 1, "2070-07-01 23:00", "600", 2, "DIARY", "r1");
        // 7007 has one daily amortization charge (700) and, on 7025, a CAUSATION charge of the
        // same type that the daily report must leave out.
        charge(7023, 7007, 1, "2070-07-01 23:00", "700", 1, "DIARY", "r2");
        // Type 3 gets rate 30 from the charge helper and feeds the moratorium report.
        charge(7024, 7006, 3, "2070-07-01 23:00", "759.11", 1, "DIARY", "r3");
        charge(7025, 7007, 1, "2070-07-01 23:00", "900", 1, "CAUSATION", "r4");
    }

    @Test
    void allDailyReportsAreEnqueued() {
        enqueueUseCase.enqueueAllDailyReports(DAY, DAY).block();

        // The stub records every sent message, so only daily-report messages for this day are
        // kept, one per charge type in type order.
        assertEquals(List.of("1 amortization", "2 remunerative-causation", "3 moratorium-causation"), queue.recorded().stream()
                .filter(message -> "sendCreateDailyFinanceCharges".equals(message.kind()) && DAY.equals(message.startDate()))
                .map(message -> message.type() + " " + message.description()).toList());
    }

    // One row per daily charge of the type; variations against the previous daily charge of the obligation, zero without one
    @Test
    void dailyReportReplacesTheDayRowsWithOneRowPerDailyCharge() throws Exception {
        reportUseCase.generateDailyReport(DAY, DAY, 1, "amortization").block();
        // Run twice: report() would fail on a duplicate obligation, so the second run must replace
        // the day's rows, not add to them.
        reportUseCase.generateDailyReport(DAY, DAY, 1, "amortization").block();

        Map<Long, JsonNode> report = report("reporte_diario_cargos_amortization");
        // 7007 has a single row, so its CAUSATION charge of 900 is not part of the report.
        assertEquals(List.of(7006L, 7007L), report.keySet().stream().sorted().toList());
        JsonNode withPrevious = report.get(7006L);
        // 500 + 600, both daily amortization charges of 7006.
        assertEquals(1100, withPrevious.get("totalAccumulatedValue").asInt());
        // 30,000 discount − 1,100 accumulated.
        assertEquals(28900, withPrevious.get("pendingValue").asInt());
        // (1,100 − 500) / 500 × 100 = 120.
        assertEquals(dec(120), dec(withPrevious.get("totalValueVariation").decimalValue()));
        // The previous pending value is 30,000 − 500 = 29,500, and (28,900 − 29,500) / 29,500 ×
        // 100 = −2.03.
        assertEquals(dec("-2.03"), dec(withPrevious.get("pendingValueVariation").decimalValue()));
        // (600 − 500) / 500 × 100 = 20.
        assertEquals(dec(20), dec(withPrevious.get("dailyValueVariation").decimalValue()));
        assertEquals(500, withPrevious.get("yestTotalAccumulatedValue").asInt());
        assertEquals(57, withPrevious.get("pendingDays").asInt());
        JsonNode first = report.get(7007L);
        // 30,000 − 700; the 900 CAUSATION charge does not reduce it.
        assertEquals(29300, first.get("pendingValue").asInt());
        assertEquals(dec(0), dec(first.get("totalValueVariation").decimalValue()));
        // With no previous charge the previous pending value is the whole 30,000: (29,300 −
        // 30,000) / 30,000 × 100 = −2.33.
        assertEquals(dec("-2.33"), dec(first.get("pendingValueVariation").decimalValue()));
        assertEquals(dec(0), dec(first.get("dailyValueVariation").decimalValue()));
        assertEquals(20, first.get("yestChargeRate").asInt());

        // True for a day whose report exists, false for a day with no charges and no report.
        assertTrue(reportUseCase.validateDailyReport(DAY, DAY, 1).block());
        assertFalse(reportUseCase.validateDailyReport(LocalDate.parse("2070-07-20"), LocalDate.parse("2070-07-20"), 1).block());
    }

    // A previous daily charge of zero gives no daily variation
    @Test
    void dailyValueVariationAfterAZeroDailyChargeIsZero() throws Exception {
        obligation(7008, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);
        // Stored as 0.00; the variation against it must come out 0 rather than divide by zero.
        charge(7026, 7008, 1, "2070-06-30 23:00", "0.00", 1, "DIARY", "r5");
        charge(7027, 7008, 1, "2070-07-01 23:00", "600", 2, "DIARY", "r5");

        reportUseCase.generateDailyReport(DAY, DAY, 1, "amortization").block();

        assertEquals(dec(0), dec(report("reporte_diario_cargos_amortization").get(7008L).get("dailyValueVariation").decimalValue()));
    }

    // The charges of many clients, one obligation each, all get their row
    @Test
    void dailyReportOfSixHundredClients() throws Exception {
        // generate_series makes ids 7100-7699, so there are 600 clients, each with an obligation
        // and one daily charge of its own id.
        execute("INSERT INTO schsaf.tbl_client (id, document_number) SELECT id, id FROM generate_series(7100, 7699) id");
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, created_at, net_due_date, "
                + "total_due_date, base, discount_value) SELECT id, id, 7000, '2070-03-01', '2070-04-30', '2070-05-30', 360, "
                + "30000 FROM generate_series(7100, 7699) id");
        execute("INSERT INTO schsaf.tbl_finance_charges (id, obligation_id, finance_charge_type_id, created_at, rate, "
                + "finance_charge_value, principal_balance, days_number, process_type, uuid) SELECT id, id, 1, "
                + "'2070-07-01 23:00', 20, 500, 1030000, 1, 'DIARY', 'r' || id FROM generate_series(7100, 7699) id");

        // Bounded by a one-minute timeout so a stalled stream fails the test instead of hanging.
        reportUseCase.generateDailyReport(DAY, DAY, 1, "amortization").block(Duration.ofMinutes(1));

        // 600 generated obligations plus 7006 and 7007 from setUp.
        assertEquals(602, report("reporte_diario_cargos_amortization").size());
    }

    // The listener generates the moratorium report, whose rate is shown as daily nominal: ((1.3^(1/12) - 1) * 12) / 360
    @Test
    void listenerGeneratesTheReportAndWritesTheErrorOnDiscard() throws Exception {
        listenerUseCase.manageEnqueueDailyReportGeneration(DAY, DAY, 3, "moratorium-causation").block();

        JsonNode moratorium = report("reporte_diario_cargos_moratorium-causation").get(7006L);
        // ((1.3^(1/12) − 1) × 12) / 360 ≈ 0.000737, shown in percent as 0.0737.
        assertEquals(dec("0.0737"), dec(moratorium.get("chargeRate").decimalValue()));
        // The moratorium charge 7024 of 7006.
        assertEquals(dec("759.11"), dec(moratorium.get("dailyValue").decimalValue()));

        // The discard writes one row whose json_data is an error text instead of report JSON.
        listenerUseCase.discardDailyReportGeneration(DAY, DAY, "remunerative-causation").block();

        assertEquals(List.of("Error: No se pudo generar el registro"), rows("SELECT json_data FROM report.json_report "
                + "WHERE start_date = '2070-07-01' AND description = 'reporte_diario_cargos_remunerative-causation'")
                .stream().map(row -> row.get("json_data")).toList());
    }

    /**
     * Reads the day's rows for one description, concatenated into the query, and parses each
     * json_data; assertNull on put fails as soon as two rows share an obligationId.
     */
    private Map<Long, JsonNode> report(String description) throws Exception {
        Map<Long, JsonNode> report = new HashMap<>();
        for (Map<String, Object> row : rows("SELECT json_data FROM report.json_report WHERE start_date = '2070-07-01' "
                + "AND description = '" + description + "'")) {
            JsonNode node = objectMapper.readTree((String) row.get("json_data"));
            assertNull(report.put(node.get("obligationId").asLong(), node));
        }
        return report;
    }
}
