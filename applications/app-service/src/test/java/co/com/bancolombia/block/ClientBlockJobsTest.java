/*
 * Drives the client block and unblock use cases against the database and against stubs that record
 * what goes to the block queue and the block gateway. A client service stub is also wired in, and
 * the tests check what was sent and what the process log holds. Obligations, clients and process
 * rows use ids 11000–11099 and a few fixed dates, so clean can remove them before each test. The
 * stubs record the messages of the whole context, so assertions narrow them by id range, uuid
 * prefix or causal code. Jobs that finish after their call returns are checked by polling with
 * await.
 */
package co.com.bancolombia.block;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.stubs.queue.ClientBlockAnm3ServiceStub;
import co.com.bancolombia.stubs.queue.ClientBlockGatewayStub;
import co.com.bancolombia.stubs.service.ClientServiceStub;
import co.com.bancolombia.usecase.clientunblock.UnblockByObligationUseCase;
import co.com.bancolombia.usecase.obligation.DefaultObligationUseCase;
import co.com.bancolombia.usecase.obligation.block.BlockUseCase;
import co.com.bancolombia.usecase.obligation.block.ClientBlockResponseUseCase;
import co.com.bancolombia.usecase.obligation.block.ClientBlockUseCase;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientBlockJobsTest extends JobTest {

    @Autowired
    private BlockUseCase blockUseCase;
    @Autowired
    private ClientBlockUseCase clientBlockUseCase;
    @Autowired
    private ClientBlockResponseUseCase clientBlockResponseUseCase;
    @Autowired
    private UnblockByObligationUseCase unblockByObligationUseCase;
    @Autowired
    private DefaultObligationUseCase defaultObligationUseCase;
    @Autowired
    private ClientBlockAnm3ServiceStub anm3Stub;
    @Autowired
    private ClientBlockGatewayStub blockGatewayStub;
    @Autowired
    private ClientServiceStub clientServiceStub;

    @BeforeEach
    void clean() {
        execute("DELETE FROM schsaf.tbl_obligations WHERE id BETWEEN 11000 AND 11099");
        execute("DELETE FROM schsaf.tbl_client WHERE id BETWEEN 11000 AND 11099");
        // Process rows written by the jobs fall outside the id range, so they are also matched by
        // the dates these tests use and by today's unlock process.
        execute("DELETE FROM schsaf.tbl_process_log WHERE id BETWEEN 11000 AND 11099 OR process_date IN "
                + "('2011-03-14', '2025-12-28') OR (process_name = 'OBLIGATION_DEFAULT_3_UNLOCK' AND process_date = CURRENT_DATE)");
    }

    /**
     * Each obligation gets a principal balance of 100; the values are concatenated into the SQL,
     * so the strings passed must hold no quotes.
     */
    private void obligation(long id, long clientId, String totalDueDate, String state) {
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, total_due_date, state, principal_balance) VALUES ("
                + id + ", " + clientId + ", '" + totalDueDate + "', '" + state + "', 100)");
    }

    /**
     * Polls every 100 ms, at most 50 more times (about five seconds), until done holds. It returns
     * the last value either way, so a timeout shows as a failed assertion on that value rather
     * than as an exception.
     */
    private static <T> T await(Supplier<T> value, java.util.function.Predicate<T> done) throws InterruptedException {
        T last = value.get();
        for (int i = 0; i < 50 && !done.test(last); i++) {
            Thread.sleep(100);
            last = value.get();
        }
        return last;
    }

    @Test
    void blockListsEachOverdueClientOnceAndSendsThemToTheBlockQueue() {
        obligation(11001, 11001, "2011-03-01", "CURRENT");
        obligation(11002, 11001, "2011-03-07", "EXPIRED");
        obligation(11003, 11002, "2011-03-08", "CURRENT");
        obligation(11004, 11003, "2011-03-01", "CANCELLED");

        // At 2011-03-10, client 11001 has obligations due 03-01 and 03-07 yet appears once. Client
        // 11002's obligation is due only two days earlier, and 11003's is CANCELLED, so neither is
        // listed.
        List<Long> clients = blockUseCase.checkObligationClientMoreThreeDays(LocalDate.of(2011, 3, 10)).block();
        // The result can hold clients from other data, so only ids in the test's range are
        // compared.
        assertEquals(List.of(11001L), clients.stream().filter(id -> id >= 11000 && id < 12000).toList());

        assertEquals("Enviado..", clientBlockUseCase.updateObligations(new ProcessLog(11005L,
                "OBLIGATION_DEFAULT_3_BLOCK", "2011-03-10", null, "j11-block-1")).block());
        assertEquals("Enviado..", clientBlockUseCase.updateObligations(new ProcessLog(11006L,
                "OTHER_PROCESS", "2011-03-10", null, "j11-block-2")).block());
        // Messages are picked by the uuid prefix given in each ProcessLog, which the stub records.
        var sent = anm3Stub.recorded().stream().filter(m -> m.uuid() != null && m.uuid().startsWith("j11-block-")).toList();
        assertEquals(2, sent.size());
        // Rebuilt with client ids narrowed to this test's range, so other overdue clients in the
        // database do not break the record equality.
        assertEquals(new ClientBlockAnm3ServiceStub.Message("block", List.of(11001L), "AMM3", "j11-block-1", 11005L),
                new ClientBlockAnm3ServiceStub.Message(sent.get(0).kind(), sent.get(0).clientIds().stream()
                        .filter(id -> id >= 11000 && id < 12000).toList(), sent.get(0).code(), sent.get(0).uuid(),
                        sent.get(0).processId()));
        // a process that is not the block process sends no client
        assertEquals(List.of(), sent.get(1).clientIds());
    }

    @Test
    void blockResponseClosesTheProcessRow() {
        execute("INSERT INTO schsaf.tbl_process_log (id, process_name, process_date, process_status, message_log) VALUES "
                + "(11010, 'OBLIGATION_DEFAULT_3_BLOCK', '2011-03-14', 'PROCESSING', 'j11'), "
                + "(11011, 'OBLIGATION_DEFAULT_3_BLOCK', '2011-03-14', 'PROCESSING', 'j11')");
        // true closes the row as FINISHED_OK and false as FINISHED_ERROR; each call answers the
        // flag it was given.
        assertEquals(Boolean.TRUE, clientBlockResponseUseCase.updateObligationsProcess(11010L, true).block());
        assertEquals(Boolean.FALSE, clientBlockResponseUseCase.updateObligationsProcess(11011L, false).block());
        // With no process id the call completes empty, so block() gives null.
        assertNull(clientBlockResponseUseCase.updateObligationsProcess(null, true).block());
        assertEquals(List.of(Map.of("id", 11010L, "process_status", "FINISHED_OK"),
                        Map.of("id", 11011L, "process_status", "FINISHED_ERROR")),
                rows("SELECT id, process_status FROM schsaf.tbl_process_log WHERE id IN (11010, 11011) ORDER BY id"));
    }

    @Test
    void unblockByObligationBlocksAClientWithAnExpiredObligationAndUnblocksOneWithout() {
        execute("INSERT INTO schsaf.tbl_client (id, document_number) VALUES (11021, '11021001'), (11022, '11022001')");
        obligation(11021, 11021, "2011-01-01", "EXPIRED");
        obligation(11022, 11022, "2011-01-01", "CURRENT");
        clientServiceStub.addClient(new Client(11021L, "11021001", null));
        clientServiceStub.addClient(new Client(11022L, "11022001", null));

        // Called once with the document number and once with the client id. 11021 has an EXPIRED
        // obligation and is blocked; 11022 has only a CURRENT one and is unblocked, in call order.
        unblockByObligationUseCase.updateUnblockOrBlockObligation("11021001").block();
        unblockByObligationUseCase.updateUnblockOrBlockObligation(11022L).block();

        var sent = anm3Stub.recorded().stream()
                .filter(m -> m.clientIds().contains(11021L) || m.clientIds().contains(11022L)).toList();
        assertEquals(List.of("block", "unblock"), sent.stream().map(ClientBlockAnm3ServiceStub.Message::kind).toList());
        assertEquals(List.of(List.of(11021L), List.of(11022L)),
                sent.stream().map(ClientBlockAnm3ServiceStub.Message::clientIds).toList());
        // Every message carries the AMM3 code and a uuid.
        assertTrue(sent.stream().allMatch(m -> "AMM3".equals(m.code()) && m.uuid() != null));
    }

    @Test
    void defaultObligationBlocksUpToTheHolidayAwareCutOffOnceADay() throws InterruptedException {
        // 2025-12-28 less three days is 2025-12-25, a holiday of the settings: the cut-off goes back to 2025-12-24
        obligation(11031, 11031, "2025-12-24", "CURRENT");
        obligation(11032, 11032, "2025-12-25", "CURRENT");
        defaultObligationUseCase.checkProcessDefaultObligationClientMoreThreeDays("J11H", LocalDate.of(2025, 12, 28)).block();
        // Queried again on each poll, since the job's row may reach FINISHED_OK only after the
        // call returns.
        Supplier<List<Map<String, Object>>> row = () -> rows("SELECT process_status, message_log FROM schsaf.tbl_process_log "
                + "WHERE process_name = 'OBLIGATION_DEFAULT_3_BLOCK' AND process_date = '2025-12-28'");
        // Waits until exactly one row for the day has reached FINISHED_OK.
        var done = await(row, r -> r.size() == 1 && "FINISHED_OK".equals(r.get(0).get("process_status")));
        assertEquals("FINISHED_OK", done.get(0).get("process_status"));
        assertTrue(((String) done.get(0).get("message_log")).startsWith("Calculate 2025-12-25 Process 2025-12-24, Terminado"));
        // Gateway requests under the J11H causal that block a client whose mdm is 11 followed by
        // three digits, the form of this test's client ids.
        Supplier<List<String>> blocked = () -> blockGatewayStub.recorded().stream()
                .filter(r -> "J11H".equals(r.codeCausal()) && r.mdm().matches("11\\d{3}") && Boolean.TRUE.equals(r.block()))
                .map(ClientBlockGatewayStub.Request::mdm).toList();
        assertEquals(List.of("11031"), blocked.get());

        // Checking a holiday returns a status whose message marks the day as non-working.
        assertEquals("Fecha 2025-12-25 esta como dia no habil", defaultObligationUseCase
                .checkProcessStatus("J11_HOLIDAY", LocalDate.of(2025, 12, 25)).block().getMessageLog());
        // the process of the day has run: a second call blocks nobody
        defaultObligationUseCase.checkProcessDefaultObligationClientMoreThreeDays("J11H", LocalDate.of(2025, 12, 28)).block();
        // With no block expected there is nothing to poll for, so a short fixed wait gives a
        // background send time to show up before the list is read again.
        Thread.sleep(300);
        assertEquals(List.of("11031"), blocked.get());

        // 2011-03-14 less three days is a Friday: the cut-off is the Thursday before
        obligation(11033, 11033, "2011-03-10", "EXPIRED");
        obligation(11034, 11034, "2011-03-11", "EXPIRED");
        defaultObligationUseCase.checkProcessDefaultObligationClientMoreThreeDays("J11F", LocalDate.of(2011, 3, 14)).block();
        var friday = await(() -> rows("SELECT message_log FROM schsaf.tbl_process_log WHERE process_name = "
                + "'OBLIGATION_DEFAULT_3_BLOCK' AND process_date = '2011-03-14' AND process_status = 'FINISHED_OK'"), r -> !r.isEmpty());
        // One element: 11033, due on the Thursday cut-off; 11034 is due on the Friday itself.
        assertEquals("Calculate 2011-03-11 Process 2011-03-10, Terminado, se procesaron 1 elementos",
                friday.get(0).get("message_log"));
        assertEquals(List.of("11033"), blockGatewayStub.recorded().stream().filter(r -> "J11F".equals(r.codeCausal()))
                .map(ClientBlockGatewayStub.Request::mdm).toList());
    }

    @Test
    void defaultObligationUnlocksTheGivenClients() throws InterruptedException {
        // Unlocks by mdm without any obligation rows; the run is logged under today's date.
        defaultObligationUseCase.unlockProcessDefaultObligationClientMoreThreeDays("J11U", List.of("11041", "11042")).block();
        var done = await(() -> rows("SELECT message_log FROM schsaf.tbl_process_log WHERE process_name = "
                + "'OBLIGATION_DEFAULT_3_UNLOCK' AND process_date = CURRENT_DATE AND process_status = 'FINISHED_OK'"), r -> !r.isEmpty());
        assertEquals("Process " + LocalDate.now() + ", Terminado, se procesaron 2 elementos", done.get(0).get("message_log"));
        // Sorted, so the check does not depend on the order in which the unlock requests were
        // recorded.
        assertEquals(List.of("11041", "11042"), blockGatewayStub.recorded().stream()
                .filter(r -> "J11U".equals(r.codeCausal()) && Boolean.FALSE.equals(r.block()))
                .map(ClientBlockGatewayStub.Request::mdm).sorted().toList());
    }
}
