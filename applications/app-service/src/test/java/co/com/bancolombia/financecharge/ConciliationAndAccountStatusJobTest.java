package co.com.bancolombia.financecharge;

import co.com.bancolombia.model.accounting.financecharges.conciliationreport.ViewAccountingMovementsSummary;
import co.com.bancolombia.model.financecharge.conciliationreport.AccountStatus;
import co.com.bancolombia.model.financecharge.conciliationreport.ConciliationReport;
import co.com.bancolombia.usecase.financecharge.conciliationreport.GenerateAccountStatusUseCase;
import co.com.bancolombia.usecase.financecharge.conciliationreport.GenerateConciliationReportUseCase;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConciliationAndAccountStatusJobTest extends FinanceChargeJobBase {

    @Autowired
    private GenerateConciliationReportUseCase conciliationUseCase;
    @Autowired
    private GenerateAccountStatusUseCase accountStatusUseCase;

    @BeforeEach
    void setUp() {
        resetData();
    }

    // Each daily charge of the day meets the summary movements of its obligation with its value (negative ones as
    // annulment), else all its movements of the scenario; other processes, zero values and charges without uuid stay out
    @Test
    void conciliationMatchesTheDayDailyChargesWithTheAccountingMovements() {
        for (long id = 7010; id <= 7012; id++) {
            obligation(id, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);
        }
        execute("INSERT INTO schsaf.tbl_accounting_scenario (id, description) VALUES (7000, '1. Creación'), (7001, '2. Anulación')");
        execute("INSERT INTO schsaf.tbl_accounting_transaction (id, product_id, process_id, event_id, scenario_id) "
                + "VALUES (7001, 7000, 1, 5, 7000), (7002, 7000, 1, 5, 7001)");
        execute("INSERT INTO schsaf.tbl_accounting_movement (id, transaction_id, account_id, concept_id, nature) "
                + "VALUES (7002, 7001, 7000, 34, 'D'), (7003, 7002, 7000, 34, 'D')");
        execute("INSERT INTO schsaf.tbl_accounting_movement_detail (id, movement_id, value, created_at, nit, obligation_id) VALUES "
                + "(7001, 7002, 500, '2070-08-01 10:00', '7001001', 7010), (7002, 7002, 80, '2070-08-01 10:00', '7001001', 7010), "
                + "(7003, 7002, 290, '2070-08-01 10:00', '7001001', 7011), (7004, 7003, 40, '2070-08-01 10:00', '7001001', 7012)");
        charge(7011, 7010, 1, "2070-08-01 23:00", "500", 1, "DIARY", "c1");
        charge(7012, 7011, 2, "2070-08-01 23:00", "300.555", 1, "DIARY", "c2");
        charge(7013, 7012, 3, "2070-08-01 23:00", "-40", 1, "DIARY", "c3");
        charge(7014, 7010, 1, "2070-08-01 23:00", "77", 1, "CAUSATION", "c4");
        charge(7015, 7010, 1, "2070-08-01 23:00", "0", 1, "DIARY", "c5");
        charge(7016, 7010, 1, "2070-08-01 23:00", "55", 1, "DIARY", null);

        Map<Long, ConciliationReport> reports = conciliationUseCase.generateReport(LocalDate.parse("2070-08-01"))
                .collectMap(ConciliationReport::getId).block();

        assertEquals(List.of(7011L, 7012L, 7013L), reports.keySet().stream().sorted().toList());
        assertEquals(List.of("Amortización", "Diario", "7001001", dec(500), List.of(dec(500))), summary(reports.get(7011L)));
        assertEquals(List.of("Remuneratorio", "Diario", "7001001", dec("300.56"), List.of(dec(290))), summary(reports.get(7012L)));
        assertEquals(List.of("Mora", "Diario", "7001001", dec(40), List.of(dec(40))), summary(reports.get(7013L)));
    }

    // Grouped by calculation (uuid), newest first: values summed per type, days of the newest charge of each type
    @Test
    void accountStatusGroupsTheObligationChargesByCalculation() {
        charge(7101, 7013, 1, "2070-09-01 23:00", "100", 1, "DIARY", "a7");
        charge(7102, 7013, 1, "2070-09-02 23:00", "120", 2, "DIARY", "a7");
        charge(7103, 7013, 2, "2070-09-02 23:00", "50", 1, "DIARY", "a7");
        charge(7104, 7013, 1, "2070-09-05 10:00", "30000", 59, "CAUSATION", "b7");
        charge(7105, 7013, 3, "2070-09-05 10:00", "80", 10, "CAUSATION", "b7");
        charge(7106, 7013, 1, "2070-09-03 23:00", "999", 3, "DIARY", null);

        List<AccountStatus> status = accountStatusUseCase.getAccountStatusByObligation(7013L).collectList().block();

        assertEquals(2, status.size());
        assertEquals(List.of(1, "b7", "CAUSATION", LocalDateTime.parse("2070-09-05T10:00"), dec(30000), 59, dec(0), 0, dec(80), 10),
                row(status.get(0)));
        assertEquals(List.of(2, "a7", "DIARY", LocalDateTime.parse("2070-09-01T23:00"), dec(220), 2, dec(50), 1, dec(0), 0),
                row(status.get(1)));
    }

    private static List<Object> summary(ConciliationReport report) {
        return List.of(report.getType(), report.getProcess(), report.getClientNit(), dec(report.getValue()),
                report.getAccountingMovements().stream().map(ViewAccountingMovementsSummary::getValue)
                        .map(FinanceChargeJobBase::dec).collect(Collectors.toList()));
    }

    private static List<Object> row(AccountStatus status) {
        return List.of(status.getOrder(), status.getUuid(), status.getProcess(), status.getDate(), dec(status.getAmortized()),
                status.getAmortizedDays(), dec(status.getRemunerative()), status.getRemunerativeDays(),
                dec(status.getMoratorium()), status.getMoratoriumDays());
    }
}
