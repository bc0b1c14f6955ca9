/*
 * Checks causation recalculation up to a given date through updateByObligationsIds. With view set
 * it only returns the computed obligation; without it, it writes the charges, the obligation
 * columns and the accounting rows. It also checks how RateControlUseCase splits the remunerative
 * days into rate periods. For that check the use case is built directly, with a flag lookup that
 * answers a fixed value, so both flag states can run in one test.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.rate.gateways.RateRepository;
import co.com.bancolombia.postgres.ratevalidityhistory.RateValidityHistoryAdapter;
import co.com.bancolombia.postgres.ratevalidityhistory.RateValidityHistoryMapper;
import co.com.bancolombia.postgres.ratevalidityhistory.RateValidityHistoryRepository;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;
import co.com.bancolombia.usecase.financecharge.calculate.RateControlUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RecalculationJobTest extends FinanceChargeJobBase {

    @Autowired
    private GenerateFinanceChargeUseCase useCase;
    @Autowired
    private RateRepository rateRepository;
    @Autowired
    private RateValidityHistoryRepository rateValidityHistoryRepository;
    @Autowired
    private RateValidityHistoryMapper rateValidityHistoryMapper;
    @Autowired
    private R2dbcEntityTemplate template;

    @BeforeEach
    void setUp() {
        resetData();
    }

    // At 2070-06-10: the whole discount, 30 days of remunerative at 25 % compounded and 10 days of linear moratorium at 30 %
    @Test
    void causationAtDateIsOnlyShownWithViewAndWrittenWithout() {
        obligation(7005, "2070-03-01", "2070-04-30", "2070-05-30", 0, false);
        // Only the end date and the process type are set; the obligation supplies its own dates.
        CalculationInfo info = CalculationInfo.builder()
                .processEndDate(LocalDate.parse("2070-06-10")).processType("causation").build();

        Obligation shown = useCase.updateByObligationsIds(info, List.of(7005L), true).blockFirst();

        // The whole 30,000 discount is amortized.
        assertEquals(dec(30000), dec(shown.getAccruedAmortized()));
        // 1,030,000 × (1.25^(30/360) − 1) = 19,332.34.
        assertEquals(dec("19332.34"), dec(shown.getRemunerativeBalance()));
        // 10 days × 759.11 at the linear 30 % moratorium rate.
        assertEquals(dec("7591.10"), dec(shown.getMoratoriumBalance()));
        assertEquals("EXPIRED", shown.getState().name());
        // With view on nothing is written: no charges, and the table still says CURRENT.
        assertTrue(charges(7005).isEmpty());
        assertEquals("CURRENT", rows("SELECT state FROM schsaf.tbl_obligations WHERE id = 7005").get(0).get("state"));

        useCase.updateByObligationsIds(info, List.of(7005L), false).blockLast();

        List<Map<String, Object>> written = charges(7005);
        assertEquals(List.of(1L, 2L, 3L), written.stream().map(row -> row.get("finance_charge_type_id")).toList());
        assertEquals(List.of(dec(30000), dec("19332.34"), dec("7591.1")),
                written.stream().map(row -> dec(row.get("finance_charge_value"))).toList());
        // Base-360 days: 59 from creation to the net due date, 30 from there to the total due
        // date, 10 from there to 2070-06-10.
        assertEquals(List.of(59, 30, 10), written.stream().map(row -> row.get("days_number")).toList());
        // All three rows of one run share a single uuid.
        assertEquals(1, written.stream().map(row -> row.get("uuid")).distinct().count());
        assertTrue(written.stream().allMatch(row -> "CAUSATION".equals(row.get("process_type"))));
        Map<String, Object> updated = rows("SELECT * FROM schsaf.tbl_obligations WHERE id = 7005").get(0);
        assertEquals(dec(30000), dec(updated.get("accrued_amortized")));
        assertEquals(dec("19332.34"), dec(updated.get("accrued_remunerative")));
        assertEquals(dec("7591.1"), dec(updated.get("accrued_moratorium")));
        assertEquals("EXPIRED", updated.get("state"));
        // Two detail rows of 30,000, one for the debit and one for the credit movement.
        assertEquals(2, rows("SELECT * FROM schsaf.tbl_accounting_movement_detail WHERE obligation_id = 7005 AND value = 30000").size());
    }

    // Up to February 28th with the factoring rate at 30 % until the 10th and 36 % after: each rate charges only its own days
    @Test
    void causationUpToFebruary28thCountsEachRateOnlyForItsOwnDays() {
        // Splits the factoring rate: 30 % up to 2070-02-10 and 36 % from 2070-02-11.
        execute("UPDATE schsaf.tbl_rate SET end_date = '2070-02-10' WHERE id = 7000");
        execute("INSERT INTO schsaf.tbl_rate (id, rate_type_id, value, start_date, end_date, status) "
                + "VALUES (7001, 7000, 36, '2070-02-11', '2070-12-31', 'CURRENT')");
        // The total due date is 2070-01-31, so the whole February range falls in moratorium.
        obligation(7009, "2070-01-01", "2070-01-15", "2070-01-31", 30000, false);
        CalculationInfo info = CalculationInfo.builder()
                .processEndDate(LocalDate.parse("2070-02-28")).processType("causation").build();

        useCase.updateByObligationsIds(info, List.of(7009L), false).blockLast();

        List<Map<String, Object>> moratorium = rows("SELECT * FROM schsaf.tbl_finance_charges "
                + "WHERE obligation_id = 7009 AND finance_charge_type_id = 3 ORDER BY id");
        // The second row's 28 counts days from the total due date; the same 10 + 18 split shows in
        // its value.
        assertEquals(List.of(10, 28), moratorium.stream().map(row -> row.get("days_number")).toList());
        // 7,591.1 is 10 days at 30 %; 16,037.1 is 1,030,000 × 0.000865 × 18 days, using the daily
        // rate 0.000865 of 36 %.
        assertEquals(List.of(dec("7591.1"), dec("16037.1")),
                moratorium.stream().map(row -> dec(row.get("finance_charge_value"))).toList());
    }

    // Flag on: the approved periods of the history (and with view also the pending ones), compounding one on the other;
    // flag off: the factoring rates, capped by the fixed remunerative rate
    @Test
    void remunerativePeriodsComeFromTheRateHistoryOnlyWithTheFlag() {
        // One approved period at 22 % and one pending period at 28 %, 15 days each over the
        // remunerative window.
        execute("INSERT INTO schsaf.tbl_rate_validity_history (id, obligation_id, start_date, ending_date, value, state, "
                + "finance_charge_type_id) VALUES (7001, 7007, '2070-04-30', '2070-05-15', 22, 'APPROVED', 2), "
                + "(7002, 7007, '2070-05-15', '2070-05-30', 28, 'PENDING_APPROVED', 2)");
        // Built in memory with only the fields the rate periods need; only the history rows are
        // read from the database.
        Obligation obligation = Obligation.builder().id(7007L).base(360).principalBalance(BigDecimal.valueOf(1030000))
                .fixedRemunerativeRate(BigDecimal.valueOf(25)).build();
        RateControlUseCase withFlag = rateControl(true);
        LocalDate start = LocalDate.parse("2070-04-30");
        LocalDate end = LocalDate.parse("2070-05-30");

        // each period compounds on the one before it
        assertEquals(List.of(List.of(dec("8569.47"), dec(22), 15), List.of(dec("10737.68"), dec(28), 15)),
                periods(withFlag.generateValueByRatePeriodRM(start, end, obligation, true).collectList().block()));
        // Without view the pending period is left out.
        assertEquals(List.of(List.of(dec("8569.47"), dec(22), 15)),
                periods(withFlag.generateValueByRatePeriodRM(start, end, obligation, false).collectList().block()));
        // Flag off: one period at 25 %, the lower of the fixed 25 % and the factoring 30 %, over
        // all 30 days.
        assertEquals(List.of(List.of(dec("19332.34"), dec(25), 30)),
                periods(rateControl(false).generateValueByRatePeriodRM(start, end, obligation, true).collectList().block()));
    }

    private RateControlUseCase rateControl(boolean flag) {
        // The lambda answers the given flag for any name it is asked about, so the history adapter
        // sees a fixed flag state.
        return new RateControlUseCase(rateRepository, new RateValidityHistoryAdapter(
                rateValidityHistoryRepository, rateValidityHistoryMapper, name -> Mono.just(flag), template));
    }

    private static List<List<Object>> periods(List<Tuple3<BigDecimal, BigDecimal, Integer>> values) {
        // Turns each tuple of value, rate and days into a list with amounts passed through dec, so
        // whole lists compare whatever the scale.
        return values.stream().map(value -> List.<Object>of(dec(value.getT1()), dec(value.getT2()), value.getT3())).toList();
    }
}
