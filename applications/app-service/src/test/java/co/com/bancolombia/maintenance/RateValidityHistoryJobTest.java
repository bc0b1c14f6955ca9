/*
 * Drives the rate validity history use cases on obligations in the 9000-9099 block. It covers
 * creation from a PVT002 date and rate pair, editing, approval and its rollback, and activation of
 * an approved rate on its start day. It also runs the rejection, renumbering and deletion jobs.
 * Rows are read back by consecutive: history returns one consecutive's rows in start-date order,
 * and allIn checks that all of them share a state.
 */
package co.com.bancolombia.maintenance;

import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.ActivateRateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.ApproveRateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.EditRateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.RateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.RollbackRateValidityHistoryUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import reactor.util.function.Tuples;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RateValidityHistoryJobTest extends MaintenanceJobBase {

    @Autowired
    private RateValidityHistoryUseCase rateValidityHistoryUseCase;
    @Autowired
    private EditRateValidityHistoryUseCase editRateValidityHistoryUseCase;
    @Autowired
    private ApproveRateValidityHistoryUseCase approveRateValidityHistoryUseCase;
    @Autowired
    private ActivateRateValidityHistoryUseCase activateRateValidityHistoryUseCase;
    @Autowired
    private RollbackRateValidityHistoryUseCase rollbackRateValidityHistoryUseCase;

    /**
     * The use case tells the date from the rate by value: the refused create below passes the rate
     * first and is still judged on its date.
     */
    private static List<Maintenance> pvt002(String first, String second) {
        return List.of(type("PVT002", first), type("PVT002", second));
    }

    @BeforeEach
    void clean() {
        // Clears the 9000-9099 block before every test.
        clean(9000, 9099);
    }

    /**
     * Ordering by start date puts the original-rate row before the new-rate row of each
     * obligation.
     */
    private List<Map<String, Object>> history(String consecutive) {
        return rows("SELECT start_date, ending_date, value, state FROM schsaf.tbl_rate_validity_history"
                + " WHERE consecutive = '" + consecutive + "' ORDER BY start_date");
    }

    /**
     * allMatch is true on an empty list, so a consecutive without rows passes for any state.
     */
    private boolean allIn(String consecutive, String state) {
        return history(consecutive).stream().allMatch(row -> state.equals(row.get("state")));
    }

    @Test
    void createWritesOriginalAndNewRateAndRefusesEarlyDateAndOverlap() {
        obligation(9001, "2031-02-01", "2031-02-10", "CURRENT");
        // blockLast waits for every written row before they are read.
        rateValidityHistoryUseCase.create(List.of(9001L), pvt002("2031-03-15", "18.5"), "9001").blockLast();
        List<Map<String, Object>> rows = history("9001");
        assertEquals(2, rows.size());
        // the original rate from the net to the total due date, the new one from there to the new date
        assertEquals(LocalDate.parse("2031-02-01"), rows.get(0).get("start_date"));
        assertEquals(LocalDate.parse("2031-02-10"), rows.get(0).get("ending_date"));
        assertAmount("20", rows.get(0).get("value"));
        assertEquals(LocalDate.parse("2031-02-10"), rows.get(1).get("start_date"));
        assertEquals(LocalDate.parse("2031-03-15"), rows.get(1).get("ending_date"));
        assertAmount("18.5", rows.get(1).get("value"));
        // New rows start as PENDING_APPROVED.
        assertTrue(allIn("9001", "PENDING_APPROVED"));
        assertTrue(rows("SELECT created_at FROM schsaf.tbl_rate_validity_history WHERE consecutive = '9001'").stream()
                .allMatch(row -> row.get("created_at") != null));

        // While 9001 already has history rows, another create for it under a new consecutive is
        // refused.
        assertEquals("No se puede realizar prorrogas con algunas de las obligaciones.", error(rateValidityHistoryUseCase
                .create(List.of(9001L), pvt002("2031-03-15", "18.5"), "9002").collectList()));
        // A new date equal to the total due date is refused; it must be strictly later.
        assertEquals("La nueva fecha tiene que ser superior a la fecha total.", error(rateValidityHistoryUseCase
                .create(List.of(9001L), pvt002("19", "2031-02-10"), "9003").collectList()));
        // Neither refusal leaves rows under its consecutive.
        assertTrue(history("9002").isEmpty() && history("9003").isEmpty());
    }

    @Test
    void editReplacesPendingRowsAndMassiveEditCreatesThem() {
        obligation(9011, "2031-04-01", "2031-04-10", "CURRENT");
        rateValidityHistoryUseCase.create(List.of(9011L), pvt002("2031-05-01", "18.5"), "9011").blockLast();
        // Editing under the same consecutive replaces the pending pair instead of adding to it,
        // leaving two rows with the new end date and rate.
        editRateValidityHistoryUseCase.editRateValidityHistory(List.of(9011L), pvt002("2031-05-20", "17"), "9011")
                .blockLast();
        List<Map<String, Object>> rows = history("9011");
        assertEquals(2, rows.size());
        assertEquals(LocalDate.parse("2031-05-20"), rows.get(1).get("ending_date"));
        assertAmount("17", rows.get(1).get("value"));
        assertTrue(allIn("9011", "PENDING_APPROVED"));
        // Editing a consecutive that has no rows fails.
        assertEquals("Error no existe datos.", error(editRateValidityHistoryUseCase
                .editRateValidityHistory(List.of(9011L), pvt002("2031-05-20", "17"), "9019").collectList()));

        obligation(9012, "2031-04-01", "2031-04-10", "CURRENT");
        // massiveProcess creates the pair when the obligation has no rows yet.
        editRateValidityHistoryUseCase.massiveProcess(List.of(9012L), pvt002("2031-05-01", "18.5"), "9012")
                .blockLast();
        assertEquals(2, history("9012").size());

        // obligations that already have pending rows get them replaced once
        obligation(9013, "2031-04-01", "2031-04-10", "CURRENT");
        obligation(9014, "2031-04-01", "2031-04-10", "CURRENT");
        rateValidityHistoryUseCase.create(List.of(9013L, 9014L), pvt002("2031-05-01", "18.5"), "9013").blockLast();
        // Four rows means two per obligation after the replacement; since both obligations share
        // their dates, the start-date order puts a new-rate row last, and either obligation's row
        // carries the edited values.
        editRateValidityHistoryUseCase.massiveProcess(List.of(9013L, 9014L), pvt002("2031-05-20", "17"), "9013")
                .blockLast();
        List<Map<String, Object>> edited = history("9013");
        assertEquals(4, edited.size());
        assertTrue(allIn("9013", "PENDING_APPROVED"));
        assertEquals(LocalDate.parse("2031-05-20"), edited.get(3).get("ending_date"));
        assertAmount("17", edited.get(3).get("value"));
    }

    @Test
    void approveRollbackActivateAndRollbackJobs() {
        obligation(9021, "2031-06-01", "2031-06-10", "CURRENT");
        rateValidityHistoryUseCase.create(List.of(9021L), pvt002("2031-07-01", "18.5"), "9021").blockLast();
        ViewMaintenanceDetail detail = ViewMaintenanceDetail.builder().idMaintenance(9021L).codeType("PVT002")
                .state("PENDING_APPROVED").maintenanceConsecutive("9021").build();
        // Approval moves both rows of the consecutive to APPROVED.
        approveRateValidityHistoryUseCase.approve(9021L, List.of(9021L), detail).block();
        assertTrue(allIn("9021", "APPROVED"));
        // rollback re-emits the error it receives and returns the rows to PENDING_APPROVED.
        assertEquals("fallo 9021", error(approveRateValidityHistoryUseCase
                .rollback(9021L, new IllegalStateException("fallo 9021"), List.of(9021L), detail)));
        assertTrue(allIn("9021", "PENDING_APPROVED"));
        // A detail that is already APPROVED is refused.
        assertEquals("Mantenimiento no esta pendiente de aprobación", error(approveRateValidityHistoryUseCase
                .approve(9021L, List.of(9021L), detail.toBuilder().state("APPROVED").build())));

        // activation: the obligation gets the approved rate that starts on the day
        approveRateValidityHistoryUseCase.approve(9021L, List.of(9021L), detail).block();
        // The rows are approved again above so activation finds them; activating on the old total
        // due date, where the new-rate row starts, sets both stored rates to 18.5.
        activateRateValidityHistoryUseCase.activateRate(LocalDate.parse("2031-06-10")).blockLast();
        assertAmount("18.5", value("SELECT remunerative_rate FROM schsaf.tbl_obligations WHERE id = 9021"));
        assertAmount("18.5", value("SELECT fixed_remunerative_rate FROM schsaf.tbl_obligations WHERE id = 9021"));

        // rejection, new consecutive, delete and massive delete
        rollbackRateValidityHistoryUseCase.updateRejection(RateValidityHistory.builder().consecutive("9021").build())
                .block();
        // updateRejection, given only the consecutive, marked every row of 9021 REJECTED.
        assertTrue(allIn("9021", "REJECTED"));
        // the general rejection rejects every row in the given state, of all maintenances
        obligation(9024, "2031-06-01", "2031-06-10", "CURRENT");
        obligation(9025, "2031-06-01", "2031-06-10", "CURRENT");
        rateValidityHistoryUseCase.create(List.of(9024L), pvt002("2031-07-01", "18.5"), "9024").blockLast();
        rateValidityHistoryUseCase.create(List.of(9025L), pvt002("2031-07-01", "18.5"), "9025").blockLast();
        // 9021's rows are already REJECTED, so the pending rows of 9024 and 9025 are the ones of
        // this test that change.
        rollbackRateValidityHistoryUseCase.updateRejectionGeneral(RateValidityHistory.builder()
                .state("PENDING_APPROVED").build()).block();
        assertTrue(allIn("9024", "REJECTED") && allIn("9025", "REJECTED"));
        // Moves both rows from consecutive 9021 to 9022.
        rollbackRateValidityHistoryUseCase.updateConsecutive(Tuples.of("9021", "9022")).block();
        assertEquals(2, history("9022").size());
        // delete matches obligation, state and consecutive together and removes both renamed rows.
        rollbackRateValidityHistoryUseCase.delete(RateValidityHistory.builder().obligationId(9021L)
                .state("REJECTED").consecutive("9022").build()).block();
        assertTrue(history("9022").isEmpty());
        // A new create for 9021 succeeds once its earlier rows are gone.
        rateValidityHistoryUseCase.create(List.of(9021L), pvt002("2031-07-01", "18.5"), "9023").blockLast();
        // deleteMassive matches on the consecutive alone and removes the still pending rows.
        rollbackRateValidityHistoryUseCase.deleteMassive(RateValidityHistory.builder().consecutive("9023").build())
                .block();
        assertTrue(history("9023").isEmpty());
    }
}
