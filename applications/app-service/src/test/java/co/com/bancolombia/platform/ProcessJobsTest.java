/*
 * Exercises three process-control use cases against the database tables, seeding
 * schsaf.tbl_process_log and schsaf.tbl_obligations with SQL and reading rows back to check what
 * the use cases wrote. Every seeded row uses the DATE constant and ids in 11100–11199 or names
 * starting with J11, and clean deletes exactly those before each test, so leftovers cannot change
 * which row a lookup picks. The injected queue stubs record what the use cases publish, and
 * assertions filter those records by process name or uuid.
 */
package co.com.bancolombia.platform;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.stubs.queue.ClientBlockAnm3ServiceStub;
import co.com.bancolombia.stubs.queue.ProcessServiceStub;
import co.com.bancolombia.usecase.process.LaunchProcessObligationAutomaticControlUseCase;
import co.com.bancolombia.usecase.process.ProcessControlUseCase;
import co.com.bancolombia.usecase.process.ProcessObligationAutomaticControlUseCase;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessJobsTest extends JobTest {

    /**
     * Process date for every row written through process and for each use-case call; the date
     * range in clean covers its whole month.
     */
    private static final LocalDate DATE = LocalDate.of(2011, 4, 1);

    @Autowired
    private ProcessObligationAutomaticControlUseCase controlUseCase;
    @Autowired
    private LaunchProcessObligationAutomaticControlUseCase launchUseCase;
    @Autowired
    private ProcessControlUseCase processControlUseCase;
    /**
     * Both stubs keep what the use cases publish, read back through recorded().
     */
    @Autowired
    private ProcessServiceStub processServiceStub;
    @Autowired
    private ClientBlockAnm3ServiceStub anm3Stub;

    @BeforeEach
    void clean() {
        // Rows that the use cases insert themselves get ids not chosen here, so the LIKE 'J11%'
        // and process_date clauses are what remove them.
        execute("DELETE FROM schsaf.tbl_obligations WHERE id BETWEEN 11100 AND 11199");
        execute("DELETE FROM schsaf.tbl_process_log WHERE id BETWEEN 11100 AND 11199 OR process_name LIKE 'J11%' "
                + "OR process_date BETWEEN '2011-04-01' AND '2011-04-30'");
    }

    /**
     * processDateFin is spliced in unquoted, so callers pass SQL such as NULL or now() - interval
     * '10 minutes', and the same expression fills both process_date_init and process_date_fin.
     */
    private void process(long id, String name, String status, String processDateFin) {
        execute("INSERT INTO schsaf.tbl_process_log (id, process_name, process_date, process_status, process_date_init, "
                + "process_date_fin) VALUES (" + id + ", '" + name + "', '" + DATE + "', '" + status + "', "
                + processDateFin + ", " + processDateFin + ")");
    }

    /**
     * Reads process_status from the first row matching the where-clause; there is no ORDER BY, so
     * callers pass a clause that matches a single row, and with no match get(0) throws and fails
     * the test.
     */
    private String status(String where) {
        return (String) rows("SELECT process_status FROM schsaf.tbl_process_log WHERE " + where).get(0).get("process_status");
    }

    @Test
    void automaticControlChecksSavesAndLaunchesTheProcess() {
        // With no row for the name the answer is a WAITING status; once a FINISHED_OK row exists
        // for DATE, that row's id is returned.
        assertEquals(ProcessObligationAutomaticControl.STATUS.WAITING, controlUseCase.checkProcessStatus("J11_CHECK", DATE).block().getProcessStatus());
        process(11101, "J11_CHECK", "FINISHED_OK", "NULL");
        assertEquals(11101L, controlUseCase.checkProcessStatus("J11_CHECK", DATE).block().getId());
        // a row still PROCESSING, of any date, comes first
        execute("INSERT INTO schsaf.tbl_process_log (id, process_name, process_date, process_status) "
                + "VALUES (11102, 'J11_CHECK', '2011-04-02', 'PROCESSING')");
        assertEquals(11102L, controlUseCase.checkProcessStatus("J11_CHECK", DATE).block().getId());
        // of two rows still PROCESSING, the latest
        execute("INSERT INTO schsaf.tbl_process_log (id, process_name, process_date, process_status) "
                + "VALUES (11108, 'J11_CHECK', '2011-04-03', 'PROCESSING')");
        assertEquals(11108L, controlUseCase.checkProcessStatus("J11_CHECK", DATE).block().getId());

        // updateRateObligationProcessToday both stores the row and publishes one message; the
        // checks below read the stored status by the returned id and match the message's process
        // id, date text and uuid against what was saved.
        var saved = controlUseCase.updateRateObligationProcessToday(ProcessObligationAutomaticControl.builder()
                .processName("J11_SAVE").processDate(DATE).processStatus(ProcessObligationAutomaticControl.STATUS.PROCESSING)
                .messageLog("j11-uuid").build()).block();
        assertEquals("PROCESSING", status("id = " + saved.getId() + " AND process_name = 'J11_SAVE'"));
        // Filtering by process name keeps other recorded messages out of the count of one.
        var sent = processServiceStub.recorded().stream().filter(p -> "J11_SAVE".equals(p.getProcessName())).toList();
        assertEquals(1, sent.size());
        assertEquals(List.of(saved.getId(), "2011-04-01", "j11-uuid"),
                List.of(sent.get(0).getProcessId(), sent.get(0).getToProcessDate(), sent.get(0).getUuid()));
    }

    @Test
    void launchRunsTheProcessNamedInTheRow() {
        // Client 11101 with an EXPIRED obligation past its total due date gives the block process
        // a client to send.
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, total_due_date, state) VALUES (11101, 11101, '2011-03-20', 'EXPIRED')");
        process(11103, "OBLIGATION_DEFAULT_3_BLOCK", "PROCESSING", "NULL");
        // A known process name in the ProcessLog answers "Enviado..".
        assertEquals("Enviado..", launchUseCase.launchProcessStatus(new ProcessLog(11103L, "OBLIGATION_DEFAULT_3_BLOCK",
                "2011-04-01", null, "j11-launch")).block());
        // the block process stays PROCESSING until the block queue answers
        assertEquals("PROCESSING", status("id = 11103"));
        // The end timestamp is filled even though the status is left as PROCESSING.
        assertNotNull(rows("SELECT process_date_fin FROM schsaf.tbl_process_log WHERE id = 11103").get(0).get("process_date_fin"));
        // The block-queue message is matched by the uuid given in the ProcessLog.
        var sent = anm3Stub.recorded().stream().filter(m -> "j11-launch".equals(m.uuid())).toList();
        assertTrue(sent.get(0).clientIds().contains(11101L));

        // An unknown process name answers NOT FOUND and marks its row FINISHED_ERROR.
        process(11104, "J11_UNKNOWN", "PROCESSING", "NULL");
        assertEquals("NOT FOUND", launchUseCase.launchProcessStatus(new ProcessLog(11104L, "J11_UNKNOWN", "2011-04-01",
                null, null)).block());
        assertEquals("FINISHED_ERROR", status("id = 11104"));

        // the usury-rate process fails without a rate for the date: the row ends FINISHED_ERROR
        process(11105, "OBLIGATION_RATE", "PROCESSING", "NULL");
        // The failure reaches the caller through block() as TechnicalException, as well as being
        // written to the row.
        assertThrows(TechnicalException.class, () -> launchUseCase.launchProcessStatus(new ProcessLog(11105L,
                "OBLIGATION_RATE", "2011-04-01", null, null)).block());
        assertEquals("FINISHED_ERROR", status("id = 11105"));
    }

    @Test
    void processControlRunsTheFunctionOnceAndRecordsItsEnd() throws InterruptedException {
        // A first call for a name answers PROCESSING at once and runs the function in the
        // background, so even a throwing function gets PROCESSING here and its failure only shows
        // later in the table.
        assertEquals("PROCESSING", processControlUseCase.validateProcess(v -> { }, "J11_CONTROL_OK").block());
        assertEquals("PROCESSING", processControlUseCase.validateProcess(v -> {
            throw new IllegalStateException("j11 failure");
        }, "J11_CONTROL_ERROR").block());
        // Polls every 100 ms, up to 50 times (about five seconds), until both control rows are
        // FINISHED; ordering by process_name puts J11_CONTROL_ERROR first, which the index-based
        // checks below rely on.
        List<Map<String, Object>> ended = List.of();
        for (int i = 0; i < 50 && ended.size() < 2; i++) {
            Thread.sleep(100);
            ended = rows("SELECT process_name, process_status, message_log FROM schsaf.tbl_process_log WHERE "
                    + "process_name LIKE 'J11_CONTROL%' AND process_status LIKE 'FINISHED%' ORDER BY process_name");
        }
        assertEquals("FINISHED_ERROR", ended.get(0).get("process_status"));
        // The thrown exception's message is stored as message_log.
        assertEquals("j11 failure", ended.get(0).get("message_log"));
        assertEquals("FINISHED_OK", ended.get(1).get("process_status"));
        // The success message carries the run time as a number of milliseconds.
        assertTrue(((String) ended.get(1).get("message_log")).matches("Finalizo con exito en \\d+ milisegundos"));
        // finished less than three minutes ago: the last status is answered and nothing runs
        assertEquals("FINISHED_OK", processControlUseCase.validateProcess(v -> { }, "J11_CONTROL_OK").block());
        // A single row for the name shows the repeated call started no new run.
        assertEquals(1, rows("SELECT id FROM schsaf.tbl_process_log WHERE process_name = 'J11_CONTROL_OK'").size());

        // still running: PROCESSING, until fifteen minutes have passed
        process(11106, "J11_CONTROL_RUNNING", "PROCESSING", "now() - interval '10 minutes'");
        // Ten minutes since start is inside the fifteen-minute window, so the answer stays
        // PROCESSING.
        assertEquals("PROCESSING", processControlUseCase.validateProcess(v -> { }, "J11_CONTROL_RUNNING").block());
        process(11107, "J11_CONTROL_DEAD", "PROCESSING", "now() - interval '20 minutes'");
        // Twenty minutes is past the window: the answer is FINISHED_ERROR and the stored row is
        // rewritten with that status.
        assertEquals("FINISHED_ERROR", processControlUseCase.validateProcess(v -> { }, "J11_CONTROL_DEAD").block());
        assertEquals("FINISHED_ERROR", status("id = 11107"));
    }
}
