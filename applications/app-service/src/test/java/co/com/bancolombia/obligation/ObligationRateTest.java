/*
 * Runs the obligation update, find and recalculation use cases against database rows that `seed`
 * reloads before each test. The first test runs the daily update for today. It checks that a
 * remunerative rate above the usury ceiling is lowered and logged in `tbl_obligation_historical`,
 * that a rate below it is left alone, and that a date with no rate in force fails. The second test
 * reads one obligation and recalculates another's discount rate, checking both the returned value
 * and the stored column.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.process.ProcessLog;
import co.com.bancolombia.usecase.obligation.FindObligationUseCase;
import co.com.bancolombia.usecase.obligation.RecalculateObligationUseCase;
import co.com.bancolombia.usecase.obligation.UpdateObligationUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ObligationRateTest extends ObligationFixture {

    @Autowired
    private UpdateObligationUseCase updateObligationUseCase;
    @Autowired
    private FindObligationUseCase findObligationUseCase;
    @Autowired
    private RecalculateObligationUseCase recalculateObligationUseCase;

    @BeforeEach
    void setUp() {
        // Reseeding before every test means each test starts from the same rows, whatever an
        // earlier update changed.
        seed();
    }

    @Test
    void usuryControlCapsTheRemunerativeRateAndWritesItsHistory() {
        var answer = updateObligationUseCase.updateObligations(ProcessLog.builder()
                .toProcessDate(LocalDate.now().toString()).build()).block();
        assertTrue(answer.startsWith("Items updated: "));
        // The answer looks like "Items updated: N". The prefix is 15 characters (5 + 1 + 8 + 1),
        // so `substring(15)` leaves only the count, which must be at least one because 6101 gets
        // capped.
        assertTrue(Integer.parseInt(answer.substring(15)) >= 1);
        // 6101: fixed 30 above the usury rate 24.36 of the rate stand-in, capped; 6102 (20) left as it was
        var rates = rows("SELECT remunerative_rate FROM tbl_obligations WHERE id IN (6101, 6102) ORDER BY id");
        assertAmount("24.36", rates.get(0).get("remunerative_rate"));
        assertAmount("20", rates.get(1).get("remunerative_rate"));
        var history = rows("SELECT * FROM tbl_obligation_historical WHERE obligation_id BETWEEN 6100 AND 6199");
        // Only the capped obligation gets a history entry, so the 6100–6199 range holds exactly
        // one row, with the old rate 30 next to the adjusted 24.36.
        assertEquals(1, history.size());
        assertAmount("30", history.get(0).get("remunerative_rate"));
        assertAmount("24.36", history.get(0).get("remunerative_rate_adjust"));
        assertEquals("USURY_CONTROL", history.get(0).get("causal_adjust"));
        assertEquals("CURRENT", history.get(0).get("state"));

        // no rate in force for the date
        assertThrows(TechnicalException.class, () -> updateObligationUseCase.updateObligations(ProcessLog.builder()
                .toProcessDate("2040-01-01").build()).block());
    }

    @Test
    void findsAndRecalculatesAnObligation() {
        var found = findObligationUseCase.findById(6101L).block();
        assertEquals(61, found.getProductModalitySequence());
        assertAmount("1000000", found.getInvoiceValue());

        // (500000 / 480000) ^ (365 / 10) - 1, in percent
        var recalculated = recalculateObligationUseCase.recalculateAmortizationRateById(6102L).block();
        // The ratio 500000 / 480000 ≈ 1.041667 raised to 36.5 is about 4.437108, and subtracting 1
        // gives 3.437108, i.e. 343.7108 percent. The second assertion rereads the column to show
        // the value was stored, not only returned.
        assertAmount("343.7108", recalculated.getDiscountRate());
        assertAmount("343.7108", rows("SELECT discount_rate FROM tbl_obligations WHERE id = 6102").get(0).get("discount_rate"));
    }
}
