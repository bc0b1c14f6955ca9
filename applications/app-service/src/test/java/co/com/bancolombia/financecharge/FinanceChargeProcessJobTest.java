/*
 * Checks two entry points. The first writes an acceleration charge through
 * CreateFinanceChargeUseCase and returns its generated id. The second is the daily trigger
 * processDailyFinanceCharge, which must log the process once per day and send the generation
 * request through the recorded queue stub. setUp clears the process-log row of the day so that the
 * first call in a test is the first of its day.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.stubs.queue.DailyFinanceChargesAsyncServiceStub;
import co.com.bancolombia.usecase.financecharge.CreateFinanceChargeUseCase;
import co.com.bancolombia.usecase.financecharge.CreateProcessDailyFinanceChargeUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class FinanceChargeProcessJobTest extends FinanceChargeJobBase {

    /**
     * Runs on the 10th, while the log rows it writes carry the 9th, the day before.
     */
    private static final LocalDate PROCESS_DATE = LocalDate.parse("2070-07-10");

    @Autowired
    private CreateFinanceChargeUseCase createFinanceChargeUseCase;
    @Autowired
    private CreateProcessDailyFinanceChargeUseCase processUseCase;
    @Autowired
    private DailyFinanceChargesAsyncServiceStub queue;

    @BeforeEach
    void setUp() {
        resetData();
        // resetData does not touch tbl_process_log, so the row for that day is removed here.
        execute("DELETE FROM schsaf.tbl_process_log WHERE process_name = 'DAILY_FINANCE_CHARGES' AND process_date = '2070-07-09'");
    }

    @Test
    void accelerationChargeIsSavedWithItsId() {
        FinanceCharge saved = createFinanceChargeUseCase.saveFinanceChargeAcceleration(FinanceCharge.builder()
                .obligationId(7006L).financeChargeTypeId(1).value(BigDecimal.valueOf(1234.5)).daysNumber(12)
                .processType("AMORTIZATION_ACCELERATION").createdAt(LocalDateTime.parse("2070-07-01T10:00")).build()).block();

        // The id is generated on save; resetData still removes the row because its obligation_id
        // is in the test range.
        assertNotNull(saved.getId());
        Map<String, Object> row = rows("SELECT * FROM schsaf.tbl_finance_charges WHERE id = " + saved.getId()).get(0);
        assertEquals(7006L, row.get("obligation_id"));
        assertEquals(dec("1234.5"), dec(row.get("finance_charge_value")));
        assertEquals("AMORTIZATION_ACCELERATION", row.get("process_type"));
    }

    // The first call of the day logs the process and asks once for the generation; later calls only with recalculation
    @Test
    void dailyProcessIsLoggedAndEnqueuedOncePerDayUnlessRecalculation() {
        processUseCase.processDailyFinanceCharge(PROCESS_DATE, "23:00", false).block();

        List<Map<String, Object>> log = rows("SELECT * FROM schsaf.tbl_process_log "
                + "WHERE process_name = 'DAILY_FINANCE_CHARGES' AND process_date = '2070-07-09'");
        assertEquals(1, log.size());
        assertEquals("INITIATED", log.get(0).get("process_status"));
        // The message description carries the cut-off time passed in.
        assertEquals(List.of("23:00"), sent());

        processUseCase.processDailyFinanceCharge(PROCESS_DATE, "23:00", false).block();
        // A second call on the same day without recalculation sends nothing new.
        assertEquals(1, sent().size());

        // With recalculation the request is sent again with the new cut-off, but no second log row
        // is written.
        processUseCase.processDailyFinanceCharge(PROCESS_DATE, "22:00", true).block();
        assertEquals(List.of("23:00", "22:00"), sent());
        assertEquals(1, rows("SELECT * FROM schsaf.tbl_process_log "
                + "WHERE process_name = 'DAILY_FINANCE_CHARGES' AND process_date = '2070-07-09'").size());
    }

    /**
     * Keeps only the charge-generation messages for PROCESS_DATE from everything the shared stub
     * recorded.
     */
    private List<String> sent() {
        return queue.recorded().stream()
                .filter(message -> "sendCreateFinanceCharges".equals(message.kind()) && PROCESS_DATE.equals(message.startDate()))
                .map(DailyFinanceChargesAsyncServiceStub.Message::description).toList();
    }
}
