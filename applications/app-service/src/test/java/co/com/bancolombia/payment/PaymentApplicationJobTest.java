/*
 * Runs the payment-application use cases end to end against rows seeded by PaymentData, then reads
 * the tables back with plain SQL to check instructions, obligation balances, receivables and
 * payback drafts. Each scenario seeds a client and obligations, calls a use case and waits with
 * block() so every write is done before the queries run. Where messages matter, it searches what
 * the async-service stub captured. Some tests chain calls: an application has to exist before it
 * can be annulled. The tolerance test feeds the tuple from one use-case call into the next, and
 * that call also updates the payment it is given.
 */
package co.com.bancolombia.payment;

import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentapplication.emun.PaymentApplicationType;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.stubs.queue.PaymentApplicationAsyncServiceStub;
import co.com.bancolombia.usecase.paymentinstruction.CreatePaymentInstructionUseCase;
import co.com.bancolombia.usecase.paymentinstruction.DiscardInstructionsCreationUseCase;
import co.com.bancolombia.usecase.paymentinstruction.PaymentInstructionAnnulmentUseCase;
import co.com.bancolombia.usecase.paymentinstruction.ValidateToleranceValueUseCase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuples;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Inherits the cleanup that runs before each test and the row builders; every id used here stays
 * within the 10000-10999 range that the cleanup deletes.
 */
class PaymentApplicationJobTest extends PaymentData {

    @Autowired
    CreatePaymentInstructionUseCase createPaymentInstructionUseCase;
    @Autowired
    PaymentInstructionAnnulmentUseCase paymentInstructionAnnulmentUseCase;
    @Autowired
    DiscardInstructionsCreationUseCase discardInstructionsCreationUseCase;
    @Autowired
    ValidateToleranceValueUseCase validateToleranceValueUseCase;
    /**
     * Captures published messages instead of sending them; checks use anyMatch, so other recorded
     * messages don't affect the result.
     */
    @Autowired
    PaymentApplicationAsyncServiceStub paymentApplicationAsyncService;

    /**
     * Seeds payer 10001, with provider 10002 receiving the prepayment refunds. Obligation 10001 is
     * due in 30 days and owes 900 + 20 + 5 = 925. Obligation 10002 is due in 60 days and owes 5000
     * of principal only. It also adds a 50 ARED receivable created one day before the payment
     * date.
     */
    void clientWithTwoObligationsAndReceivable() {
        client(10001, "Proveedor", "NO");
        obligation(10001, 10001, 30, "900", "20", "5");
        obligation(10002, 10001, 60, "5000", "0", "0");
        execute("INSERT INTO schsaf.tbl_receivable (id, client_id, value, paid_value, state, type, created_at)"
                + " VALUES (10001, 10001, 50, 0, 'CREATED', 'ARED', now() - interval '1 day')");
    }

    /**
     * Rows are ordered by obligation_id, so index 0 is the instruction of the lower obligation,
     * e.g. 10001 before 10002.
     */
    List<Map<String, Object>> instructions(long applicationId) {
        return rows("SELECT * FROM schsaf.tbl_payment_instruction WHERE payment_application_id = " + applicationId
                + " ORDER BY obligation_id");
    }

    /**
     * Index 0 is obligation 10001 and index 1 is 10002; tests that seed only one obligation read
     * get(0).
     */
    List<Map<String, Object>> obligations() {
        return rows("SELECT * FROM schsaf.tbl_obligations WHERE id IN (10001, 10002) ORDER BY id");
    }

    @Test
    void appliesPaymentToReceivablesThenObligationsInOrder() {
        clientWithTwoObligationsAndReceivable();

        // 50 to the receivable, 925 closes obligation 10001, 2000 goes to the principal of 10002
        createPaymentInstructionUseCase.startCreatePaymentInstructions(payment(10001, "2975", Currency.COP)).block();

        // There are two instructions, not three: the 50 that goes to the receivable is tracked in
        // the receivable tables, not as an instruction of this application.
        var instructions = instructions(10001);
        assertEquals(2, instructions.size());
        Map<String, Object> first = instructions.get(0);
        assertEquals("APPLIED", first.get("state"));
        // The 925 of obligation 10001 is split into its three balances: 5 moratorium, 20
        // remunerative and 900 principal.
        assertAmount("5", first.get("moratorium_value"));
        assertAmount("20", first.get("remunerative_value"));
        assertAmount("900", first.get("principal_value"));
        // Discount 100 less the 40 already amortized gives 60, set only on the obligation that
        // closes; the partly paid 10002 gets 0.
        assertAmount("60", first.get("discount_for_amortize"));
        assertAmount("2000", instructions.get(1).get("principal_value"));
        assertAmount("0", instructions.get(1).get("discount_for_amortize"));

        var obligations = obligations();
        // Obligation 10001 reaches zero and is CANCELED; 10002 keeps 5000 - 2000 = 3000 and stays
        // CURRENT.
        assertEquals("CANCELED", obligations.get(0).get("state"));
        assertAmount("0", obligations.get(0).get("principal_balance"));
        assertEquals("CURRENT", obligations.get(1).get("state"));
        assertAmount("3000", obligations.get(1).get("principal_balance"));

        // The first 50 of the payment covers the whole receivable, so it goes from CREATED to PAID
        // with paid_value equal to its value.
        var receivable = rows("SELECT * FROM schsaf.tbl_receivable WHERE id = 10001").get(0);
        assertEquals("PAID", receivable.get("state"));
        assertAmount("50", receivable.get("paid_value"));

        // only the early-paid obligation gets its payback draft, for the provider, without deductions
        var drafts = rows("SELECT * FROM schsaf.tbl_payback_drafts WHERE client_id = 10002");
        // The draft points at the instruction of obligation 10001 and equals the discount for the
        // 30 days left, 1000 - 990.73 = 9.27.
        assertEquals(1, drafts.size());
        assertEquals(first.get("id"), drafts.get(0).get("payment_instruction_id"));
        assertAmount(prepaymentDiscount(30), drafts.get(0).get("payback_draft_value"));
        assertEquals("PENDING", drafts.get(0).get("state"));

        // Among the recorded messages there must be a finishPaymentApplication for application
        // 10001 whose total principal is zero; signum accepts any scale.
        assertTrue(paymentApplicationAsyncService.recorded().stream().anyMatch(message ->
                message.kind().equals("finishPaymentApplication") && message.paymentApplicationId() == 10001L
                        && message.totalPrincipalValue().signum() == 0));
    }

    @Test
    void annulmentRestoresBalancesAndTurnsPaidDraftIntoReceivable() {
        clientWithTwoObligationsAndReceivable();
        // 50 + 925 + 5000 pays everything early: two payback drafts
        createPaymentInstructionUseCase.startCreatePaymentInstructions(payment(10002, "5975", Currency.COP)).block();
        // Index 1 is the instruction of obligation 10002. Its draft is set to PAYED_DRAFT by hand,
        // so the annulment meets one pending draft and one already paid.
        var applied = instructions(10002);
        assertEquals(2, applied.size());
        execute("UPDATE schsaf.tbl_payback_drafts SET state = 'PAYED_DRAFT' WHERE payment_instruction_id = "
                + applied.get(1).get("id"));

        // The annulment is keyed by the same application 10002 and emits one element per annulled
        // instruction, collected here to count them.
        var annulled = paymentInstructionAnnulmentUseCase.annulPaymentInstructions(payment(10002, "5975", Currency.COP))
                .collectList().block();

        assertEquals(2, annulled.size());
        assertTrue(instructions(10002).stream().allMatch(row -> "ANNULLED".equals(row.get("state"))));
        var obligations = obligations();
        // Annulled on the payment day, every balance goes back to its seeded value, with
        // accrued_amortized still 40; compare the later-day annulment below, where it is
        // recalculated.
        assertEquals("CURRENT", obligations.get(0).get("state"));
        assertAmount("900", obligations.get(0).get("principal_balance"));
        assertAmount("20", obligations.get(0).get("remunerative_balance"));
        assertAmount("5", obligations.get(0).get("moratorium_balance"));
        assertAmount("40", obligations.get(0).get("accrued_amortized"));
        assertAmount("5000", obligations.get(1).get("principal_balance"));
        assertEquals("CURRENT", obligations.get(1).get("state"));

        // Both drafts end ANNULLED. The already-paid one also yields a DPP receivable against
        // payer 10001, worth the 60-day discount and linked to the instruction of obligation
        // 10002.
        assertTrue(rows("SELECT state FROM schsaf.tbl_payback_drafts WHERE client_id = 10002").stream()
                .allMatch(row -> "ANNULLED".equals(row.get("state"))));
        var dpp = rows("SELECT * FROM schsaf.tbl_receivable WHERE type = 'DPP' AND client_id = 10001");
        assertEquals(1, dpp.size());
        assertAmount(prepaymentDiscount(60), dpp.get(0).get("value"));
        assertEquals(applied.get(1).get("id"), dpp.get(0).get("payment_instruction_id"));

        // The ARED receivable returns to CREATED with nothing paid; its payment detail row stays
        // but is marked ANNULLED.
        var receivable = rows("SELECT * FROM schsaf.tbl_receivable WHERE id = 10001").get(0);
        assertEquals("CREATED", receivable.get("state"));
        assertAmount("0", receivable.get("paid_value"));
        assertEquals("ANNULLED", rows("SELECT state FROM schsaf.tbl_receivable_payment_details"
                + " WHERE receivable_id = 10001").get(0).get("state"));

        // Called with ids this test doesn't seed; only the published discard message is checked,
        // and its paybackDraftId is the third argument.
        discardInstructionsCreationUseCase.discardPaymentApplication(10003L, 10004L, 10005L).block();
        assertTrue(paymentApplicationAsyncService.recorded().stream().anyMatch(message ->
                message.kind().equals("discardPaymentApplication") && message.paybackDraftId() == 10005L
                        && message.idAutomaticApplication().contains("instrucciones de pago")));
    }

    @Test
    void paymentShortWithinToleranceClosesObligation() {
        client(10001, "Proveedor", "NO");
        obligation(10001, 10001, 30, "900", "20", "5");

        // 300 short of 925: within the missing tolerance (1000) of the portfolio and of the obligation
        createPaymentInstructionUseCase.startCreatePaymentInstructions(payment(10003, "625", Currency.COP)).block();

        // The 625 payment covers 5 + 20, leaves 600 for principal and books the 300 shortfall as
        // tolerance_value, so the obligation still closes.
        var instruction = instructions(10003).get(0);
        assertAmount("600", instruction.get("principal_value"));
        assertAmount("300", instruction.get("tolerance_value"));
        assertAmount("60", instruction.get("discount_for_amortize"));
        // Closing through tolerance still releases the 60 of discount and creates the provider's
        // payback draft, the same as a full payment.
        var obligation = obligations().get(0);
        assertEquals("CANCELED", obligation.get("state"));
        assertAmount("0", obligation.get("principal_balance"));
        assertEquals(1, rows("SELECT * FROM schsaf.tbl_payback_drafts WHERE client_id = 10002").size());
        // The finish message reports the 300 shortfall as -300 in totalRemunerativeValue;
        // intValue() drops any decimals before the comparison.
        assertTrue(paymentApplicationAsyncService.recorded().stream().anyMatch(message ->
                message.paymentApplicationId() == 10003L && message.totalRemunerativeValue().intValue() == -300));

        // no tolerance for the currency
        var error = createPaymentInstructionUseCase.startCreatePaymentInstructions(payment(10004, "100", Currency.USD))
                .then(Mono.<Throwable>empty()).onErrorResume(Mono::just).block();
        // The chain maps success to empty and the error to a value, so block() returns the
        // exception itself; a successful call would return null and fail instanceof.
        assertTrue(error instanceof PaymentInstructionException);
        assertEquals("no hay un nivel de tolerancia", error.getMessage());
    }

    @Test
    void pastDatedPaymentRecalculatesOverEarlierPayments() {
        // A single obligation with 5000 principal and no interest, so each payment goes straight
        // to principal.
        client(10001, "Proveedor", "NO");
        obligation(10002, 10001, 60, "5000", "0", "0");
        var first = payment(10005, "1000", Currency.COP);
        first.setPaymentDate(TODAY.minusDays(3));
        // Applied in date order: the payment dated three days ago leaves 4000, then the 1500 dated
        // two days ago leaves 2500.
        createPaymentInstructionUseCase.startCreatePaymentInstructions(first).block();
        var second = payment(10006, "1500", Currency.COP);
        second.setPaymentDate(TODAY.minusDays(2));
        // the recalculation at the earlier date reads the values the first payment already applied
        createPaymentInstructionUseCase.startCreatePaymentInstructions(second).block();

        assertAmount("1500", instructions(10006).get(0).get("principal_value"));
        assertAmount("2500", obligations().get(0).get("principal_balance"));
        assertEquals("CURRENT", obligations().get(0).get("state"));

        // Annulling only the second payment puts its 1500 back, giving 4000, while the first
        // payment's 1000 stays applied; blockLast waits for every annulled instruction.
        paymentInstructionAnnulmentUseCase.annulPaymentInstructions(second).blockLast();
        assertEquals("ANNULLED", instructions(10006).get(0).get("state"));
        assertAmount("4000", obligations().get(0).get("principal_balance"));
    }

    @Test
    void annulmentOnALaterDayReopensTheObligationThePaymentCanceled() {
        client(10001, "Proveedor", "NO");
        obligation(10001, 10001, 30, "900", "20", "5");
        // The full 925, dated two days back, cancels the obligation as of that date.
        var payment = payment(10008, "925", Currency.COP);
        payment.setPaymentDate(TODAY.minusDays(2));
        createPaymentInstructionUseCase.startCreatePaymentInstructions(payment).block();
        assertEquals("CANCELED", obligations().get(0).get("state"));

        // recalculated up to today: amortized 100 - (1000 - 1000 / 1.10 ^ (30 / 365)) = 92.20
        assertEquals(1, paymentInstructionAnnulmentUseCase.annulPaymentInstructions(payment).collectList().block().size());
        assertEquals("ANNULLED", instructions(10008).get(0).get("state"));
        var obligation = obligations().get(0);
        // The annulment reopens the obligation with its 900 principal, but accrued_amortized is
        // recalculated up to today instead of going back to the seeded 40.
        assertEquals("CURRENT", obligation.get("state"));
        assertAmount("900", obligation.get("principal_balance"));
        assertAmount("92", obligation.get("accrued_amortized"));
    }

    @Test
    void paymentByInstructionPaysRegisteredInstructionsThenTheExpirationOrder() {
        client(10001, "Proveedor", "NO");
        obligation(10001, 10001, 30, "900", "20", "5");
        obligation(10002, 10001, 60, "5000", "0", "0");
        // Obligation 10002 gets a REGISTERED instruction 10007 for 700, order 1, tied to payment
        // 10007 before the BY_INSTRUCTION payment of 1000 runs.
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, payment_id, state, total_value,"
                + " order_number) VALUES (10007, 10002, 10007, 'REGISTERED', 700, 1)");
        var payment = payment(10007, "1000", Currency.COP);
        payment.setPaymentApplicationType(PaymentApplicationType.BY_INSTRUCTION);

        // 700 as registered for 10002, the remaining 300 by expiration order: 5 + 20 + 275 of 10001
        createPaymentInstructionUseCase.startCreatePaymentInstructions(payment).block();

        // The registered row is reused: it moves to APPLIED with 700 as principal, taking
        // obligation 10002 from 5000 to 4300.
        var registered = rows("SELECT * FROM schsaf.tbl_payment_instruction WHERE id = 10007").get(0);
        assertEquals("APPLIED", registered.get("state"));
        assertAmount("700", registered.get("principal_value"));
        // Two rows belong to the application; index 0, obligation 10001, holds the 275 of
        // principal.
        var instructions = instructions(10007);
        assertEquals(2, instructions.size());
        assertAmount("275", instructions.get(0).get("principal_value"));
        assertAmount("4300", obligations().get(1).get("principal_balance"));
        // 625 missing is within the obligation tolerance: 10001 is closed
        assertAmount("625", instructions.get(0).get("tolerance_value"));
        assertEquals("CANCELED", obligations().get(0).get("state"));
    }

    @Test
    void toleranceByPortfolioAndByObligation() {
        // Two in-memory obligations of 925 each, with no database access; toBuilder copies the
        // balances and changes only the id.
        var obligation = Obligation.builder().id(10001L).principalBalance(new BigDecimal("900"))
                .remunerativeBalance(new BigDecimal("20")).moratoriumBalance(new BigDecimal("5")).build();
        var obligations = List.of(obligation, obligation.toBuilder().id(10002L).build());
        // portfolio 1850: the difference stays when within surplus/missing 1000, else it is zero
        assertAmount("800", validateToleranceValueUseCase.validateToleranceValueByPortfolio(obligations,
                payment(10001, "2650", Currency.COP)).block().getT1());
        // 1000 - 1850 = -850 is a shortfall inside the missing limit, so the negative difference
        // is returned.
        assertAmount("-850", validateToleranceValueUseCase.validateToleranceValueByPortfolio(obligations,
                payment(10001, "1000", Currency.COP)).block().getT1());
        // 2851 - 1850 = 1001 is one over the surplus limit, so the difference drops to 0.
        assertAmount("0", validateToleranceValueUseCase.validateToleranceValueByPortfolio(obligations,
                payment(10001, "2851", Currency.COP)).block().getT1());

        // The obligation-level tolerance for COP is read with a zero difference and taken from the
        // third element of the tuple.
        var tolerance = validateToleranceValueUseCase.getToleranceByObligation(Tuples.of(BigDecimal.ZERO, obligations),
                Currency.COP).block().getT3();
        assertEquals("OBLIGACION", tolerance.getType());
        var payment = payment(10001, "0", Currency.COP);
        // The payment enters the obligation check with a portfolio tolerance of -500.
        payment.setPortfolioToleranceValue(new BigDecimal("-500"));
        var instruction = PaymentInstruction.builder().totalValue(new BigDecimal("525")).build();
        // Instruction 525 against 925 owed leaves 400 missing. That 400 becomes the obligation
        // tolerance, and the same call moves the payment's portfolio tolerance from -500 to -100.
        var result = validateToleranceValueUseCase.validateToleranceValueByObligation(
                Tuples.of(obligation, instruction), payment, tolerance);
        assertAmount("400", result.getT2().getObligationToleranceValue());
        assertAmount("-100", payment.getPortfolioToleranceValue());
        // With the updated payment reused, an instruction total of -100 gives no obligation
        // tolerance.
        instruction.setTotalValue(new BigDecimal("-100"));
        assertAmount("0", validateToleranceValueUseCase.validateToleranceValueByObligation(
                Tuples.of(obligation, instruction), payment, tolerance).getT2().getObligationToleranceValue());
    }
}
