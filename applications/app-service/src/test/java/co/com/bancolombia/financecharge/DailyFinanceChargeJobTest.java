/*
 * Checks the daily finance-charge run of GenerateFinanceChargeUseCase against the database rows
 * seeded by the base class. Each test inserts obligations and runs one process date through
 * calculateDaily, which feeds calculateByObligation or validateFebruaryDays. It then checks the
 * returned obligations, the rows in tbl_finance_charges, the obligation columns and the accounting
 * detail rows. resetData runs before every test, so each test starts from the same fixtures and
 * its own obligation ids.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class DailyFinanceChargeJobTest extends FinanceChargeJobBase {

    @Autowired
    private GenerateFinanceChargeUseCase useCase;

    @BeforeEach
    void setUp() {
        resetData();
    }

    /**
     * Passes the obligation id as a string with the fixed cut-off "23:00", flat-maps every emitted
     * item into calculateByObligation and blocks with no timeout until the updated obligations are
     * collected.
     */
    private List<Obligation> runDaily(String processDate, long obligationId) {
        return useCase.calculateDaily(LocalDate.parse(processDate), String.valueOf(obligationId), "23:00")
                .flatMap(useCase::calculateByObligation)
                .collectList().block();
    }

    // Amortization of the discount: 30,000 - (1,030,000 - 1,030,000 / 1.2^((59 - days) / 360)) - accrued amortized
    @Test
    void dailyAmortizationFromTheFirstDayWritesChargeObligationAndAccountingRows() {
        // Accrued amortized 0 and no VPD, so the whole 30,000 discount is still to amortize from
        // the creation date.
        obligation(7001, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);

        // The process date is the day after creation, so the expected charge covers exactly one
        // day.
        List<Obligation> first = runDaily("2070-03-02", 7001);

        // dec on both sides makes 185 match a stored 185.00; a fractional stored value would fail,
        // so the result must be a whole amount.
        assertEquals(dec(185), dec(first.get(0).getAccruedAmortized()));
        Map<String, Object> charge = charges(7001).get(0);
        assertEquals(1L, charge.get("finance_charge_type_id"));
        assertEquals(dec(185), dec(charge.get("finance_charge_value")));
        assertEquals(1, charge.get("days_number"));
        assertEquals("DIARY", charge.get("process_type"));
        // The charge is expected to be dated the creation day, one day before the process date
        // passed in.
        assertEquals(LocalDate.parse("2070-03-01"), ((LocalDateTime) charge.get("created_at")).toLocalDate());
        List<Map<String, Object>> details = rows("SELECT * FROM schsaf.tbl_accounting_movement_detail "
                + "WHERE obligation_id = 7001 ORDER BY movement_id");
        // One detail row per accounting movement of the base fixture: 7000 is the debit and 7001
        // the credit, each carrying the full 185 and the client document number.
        assertEquals(List.of(7000L, 7001L), details.stream().map(row -> row.get("movement_id")).toList());
        details.forEach(row -> {
            assertEquals(dec(185), dec(row.get("value")));
            assertEquals("7001001", row.get("nit"));
        });

        // The second day amortizes what the curve adds since the accrued 185 (691.46 - 185)
        runDaily("2070-03-03", 7001);

        // charges orders by id, so index 1 is the row written by the second run.
        Map<String, Object> second = charges(7001).get(1);
        // 691.46 − 185 = 506.46, stored as 506, while the obligation keeps the curve value 691 as
        // its new accrued amount.
        assertEquals(dec(506), dec(second.get("finance_charge_value")));
        assertEquals(2, second.get("days_number"));
        assertEquals(dec(691), dec(rows("SELECT accrued_amortized FROM schsaf.tbl_obligations WHERE id = 7001")
                .get(0).get("accrued_amortized")));
    }

    @Test
    void eachPhaseOfTheObligationWritesItsChargeType() {
        // 7002 and 7003 start with the full 30,000 already amortized, so only the later phases can
        // produce charges; 7004 has none amortized and VPD on.
        obligation(7002, "2070-03-01", "2070-04-30", "2070-05-30", 30000, false);
        obligation(7003, "2070-03-01", "2070-04-30", "2070-05-30", 30000, false);
        obligation(7004, "2070-03-01", "2070-04-30", "2070-05-30", 0, true);

        // After the net due date: remunerative 1,030,000 * (1.25^(1/360) - 1) at the lower of fixed 25 % and factoring 30 %
        Obligation remunerative = runDaily("2070-05-02", 7002).get(0);
        assertEquals(List.of(2L), charges(7002).stream().map(row -> row.get("finance_charge_type_id")).toList());
        assertEquals(dec("638.64"), dec(charges(7002).get(0).get("finance_charge_value")));
        assertEquals(dec("638.64"), dec(remunerative.getRemunerativeBalance()));
        // In the remunerative phase the returned state stays CURRENT.
        assertEquals("CURRENT", remunerative.getState().name());

        // After the total due date: linear moratorium 1,030,000 * round(round(nominal monthly of 30 %, 4) / 360, 6) * 1 day
        Obligation moratorium = runDaily("2070-06-03", 7003).get(0);
        assertEquals(List.of(3L), charges(7003).stream().map(row -> row.get("finance_charge_type_id")).toList());
        assertEquals(dec("759.11"), dec(charges(7003).get(0).get("finance_charge_value")));
        assertEquals(dec("759.11"), dec(moratorium.getMoratoriumBalance()));
        // Read from the table to prove that the EXPIRED state is written, not only returned.
        assertEquals("EXPIRED", rows("SELECT state FROM schsaf.tbl_obligations WHERE id = 7003").get(0).get("state"));

        // With VPD active: present value refund 1,030,000 - 1,030,000 / 1.2^(49/360) besides the amortization of 10 days
        Obligation vpd = runDaily("2070-03-11", 7004).get(0);
        List<Map<String, Object>> vpdCharges = charges(7004);
        // Sorted so the check does not depend on the order in which the two rows are inserted.
        assertEquals(List.of(1L, 4L), vpdCharges.stream().map(row -> row.get("finance_charge_type_id")).sorted().toList());
        Map<String, Object> present = vpdCharges.stream().filter(row -> row.get("finance_charge_type_id").equals(4L))
                .findFirst().orElseThrow();
        assertEquals(dec(25246), dec(present.get("finance_charge_value")));
        assertEquals("VPD", present.get("process_type"));
        assertEquals(dec(25246), dec(vpd.getVpdRefundValue()));
        Map<String, Object> amortization = vpdCharges.stream().filter(row -> row.get("finance_charge_type_id").equals(1L))
                .findFirst().orElseThrow();
        assertEquals(dec(4754), dec(amortization.get("finance_charge_value")));
        assertEquals(10, amortization.get("days_number"));
        // 1,030,000 − 25,246 refunded = 1,004,754.
        assertEquals(dec(1004754), dec(amortization.get("principal_balance")));
    }

    // Base 360: the day after February 28th charges the two missing days up to the 30th
    @Test
    void endOfFebruaryAddsTheMissingDaysInBase360() {
        // Already past the net due date 2070-02-10 with the discount fully amortized, so the
        // missing February days are remunerative.
        obligation(7008, "2070-01-10", "2070-02-10", "2070-04-30", 30000, false);
        // A remunerative charge of 19 days on the 27th, which the February check finds as the last
        // daily charge.
        charge(7030, 7008, 2, "2070-02-27 23:00", "600", 19, "DIARY", null);

        List<Boolean> march1 = useCase.calculateDaily(LocalDate.parse("2070-03-01"), "7008", "23:00")
                .flatMap(info -> useCase.validateFebruaryDays(info, LocalDate.parse("2070-03-01")))
                .collectList().block();

        assertEquals(List.of(true), march1);
        // Leaving out the seeded id 7030 isolates the row the check adds.
        Map<String, Object> added = rows("SELECT * FROM schsaf.tbl_finance_charges WHERE obligation_id = 7008 AND id <> 7030").get(0);
        // 1,030,000 × (1.25^(2/360) − 1) = 1,277.67, the two missing days at the fixed 25 %.
        assertEquals(dec("1277.67"), dec(added.get("finance_charge_value")));
        // 21 = the 19 days of the seeded charge plus the 2 added days.
        assertEquals(21, added.get("days_number"));

        // On March 2nd the check reports false and writes nothing, so the count stays at the
        // seeded row plus the March 1st row.
        assertFalse(useCase.calculateDaily(LocalDate.parse("2070-03-02"), "7008", "23:00")
                .flatMap(info -> useCase.validateFebruaryDays(info, LocalDate.parse("2070-03-02")))
                .blockFirst());
        assertEquals(2, charges(7008).size());
    }
}
