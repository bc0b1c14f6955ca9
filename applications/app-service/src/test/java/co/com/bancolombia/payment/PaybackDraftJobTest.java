/*
 * Checks payback draft generation, lookup and the refund view, with clients, obligations and
 * payments set up through the `PaymentData` superclass and plain SQL in schema schsaf. The first
 * test saves a draft for an ordinary payer and recomputes withholding and GMF from the shared
 * discount to compare against the stored row. It then reads the draft back by instruction, by
 * maintenance and through the refund view. The second test covers the rules: a self-retainer pays
 * no withholding, paying on the net due date yields no stored draft, and a relation not negotiated
 * by rate gets a draft without values.
 */
package co.com.bancolombia.payment;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewRefundAdvancePaymentInfo;
import co.com.bancolombia.usecase.paybackdraft.FindPaybackDraftUseCase;
import co.com.bancolombia.usecase.paybackdraft.GeneratePaybackDraftUseCase;
import co.com.bancolombia.usecase.paymentinstruction.view.refundadvancepaymentinfo.FindRefundAdvancePaymentUseCase;
import co.com.bancolombia.model.common.Currency;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PaybackDraftJobTest extends PaymentData {

    @Autowired
    GeneratePaybackDraftUseCase generatePaybackDraftUseCase;
    @Autowired
    FindPaybackDraftUseCase findPaybackDraftUseCase;
    @Autowired
    FindRefundAdvancePaymentUseCase findRefundAdvancePaymentUseCase;

    /**
     * Builds an in-memory obligation whose id, client and business relationship all equal
     * `clientId`, with invoice value 1000, a 12 percent prepayment rate, base 365, and both due
     * dates `dueInDays` after `TODAY`.
     */
    Obligation obligation(long clientId, int dueInDays) {
        return Obligation.builder().id(clientId).clientId(clientId).businessRelationshipId(clientId)
                .invoiceValue(new BigDecimal("1000")).prepaymentRate(new BigDecimal("12")).base(365)
                .netDueDate(TODAY.plusDays(dueInDays)).totalDueDate(TODAY.plusDays(dueInDays)).build();
    }

    @Test
    void paybackDraftForPayerWithWithholdingAndGmfIsSavedAndReadBack() {
        // Client type "NO" bears withholding, unlike the "SROI" client in the rules test.
        client(10011, "Pagador", "NO");
        obligation(10011, 10011, 90, "0", "0", "0");
        // The obligation is marked CANCELED and linked to an applied instruction, an invoice
        // header and invoice, and maintenance 10011, so the refund view and the maintenance lookup
        // can reach it.
        execute("UPDATE schsaf.tbl_obligations SET state = 'CANCELED' WHERE id = 10011");
        execute("INSERT INTO schsaf.tbl_payment_application (id, application_id, payment_date, state)"
                + " VALUES (10011, 10011, CURRENT_DATE, 'APPLIED')");
        // `discount_for_amortize` is stored with three decimals, 60.004, and the refund view is
        // expected to give 60.00.
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, payment_application_id, state,"
                + " discount_for_amortize) VALUES (10011, 10011, 10011, 'APPLIED', 60.004)");
        execute("INSERT INTO schsaf.tbl_invoice_header (id, payer_id, provider_id) VALUES (10011, 10011, 10012)");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id, number_svf) VALUES (10011, 10011, 'SVF10011')");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (10011, 10011)");
        execute("INSERT INTO schsaf.tbl_maintenance_relationships (id_maintenance, id_relationship) VALUES (10011, 10011)");

        // The in-memory obligation shares ids with the rows above, so the saved draft links to the
        // same client and instruction.
        var draft = generatePaybackDraftUseCase.createPaybackDraft(obligation(10011, 90),
                payment(10011, "0", Currency.COP), PaymentInstruction.builder().id(10011L).build()).block();

        // withholding 2.5 % and GMF 4 per thousand of the shared discount
        BigDecimal shared = prepaymentDiscount(90);
        // Worked through for a shared discount of 2000: 2000 × 2.5 = 5000.00, and 5000.00 / 100 =
        // 50.00 withholding. Then 2000 × 4 / 1000 = 8.00 GMF, so the draft is 2000 − 50 − 8 =
        // 1942.
        BigDecimal rft = shared.multiply(new BigDecimal("2.5")).setScale(2, RoundingMode.HALF_UP)
                .divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal gmf = shared.multiply(BigDecimal.valueOf(4)).divide(BigDecimal.valueOf(1000))
                .setScale(2, RoundingMode.HALF_UP);
        // The row is read by the id the use case returned, and its stored values must match the
        // recomputed ones.
        var row = rows("SELECT * FROM schsaf.tbl_payback_drafts WHERE id = " + draft.getId()).get(0);
        assertAmount(shared, row.get("shared_discount_value"));
        assertAmount(rft, row.get("rft_value"));
        assertAmount(gmf, row.get("gmf_value"));
        assertAmount(shared.subtract(rft).subtract(gmf), row.get("payback_draft_value"));
        assertEquals(10011L, row.get("client_id"));
        // The beneficiary type is the client type passed to `client` above.
        assertEquals("Pagador", row.get("type_client_beneficiary"));

        var found = findPaybackDraftUseCase.getPaybackDraftByPaymentInstructionId(10011L).block();
        assertEquals(draft.getId(), found.getId());
        assertAmount(gmf, found.getGmfValue());
        // The same draft is also reachable through maintenance 10011, via
        // `tbl_maintenance_relationships`.
        assertEquals(draft.getId(), findPaybackDraftUseCase.findPaybackDraftByIdMaintenance(10011L).block().getId());

        var refunds = findRefundAdvancePaymentUseCase.findRefundAdvancePayment(FilterViewRefundAdvancePaymentInfo
                .builder().nitPayer("10011").build()).collectList().block();
        assertEquals(1, refunds.size());
        assertAmount("60.00", refunds.get(0).getDiscountForAmortize());
        assertAmount("1000", refunds.get(0).getInitialCapital());
        // Payer 10011 must appear among the payers that have paybacks, with its nit and id
        // matching.
        assertTrue(findRefundAdvancePaymentUseCase.findAllPlayersOfPaybacks().collectList().block().stream()
                .anyMatch(payer -> "10011".equals(payer.getNitPayer()) && payer.getPayerId() == 10011L));
    }

    @Test
    void paybackDraftRules() {
        // "SROI" marks the self-retainer payer for this test.
        client(10021, "Pagador", "SROI");
        // a self-retainer payer bears no withholding
        var draft = generatePaybackDraftUseCase.calculatingPaybackDraft(obligation(10021, 30),
                PaymentInstruction.builder().id(10021L).build(), TODAY).block();
        assertAmount("0", draft.getRftValue());
        BigDecimal shared = prepaymentDiscount(30);
        assertAmount(shared, draft.getSharedDiscountValue());
        // With withholding at zero, the draft value is the shared discount minus GMF alone.
        assertAmount(shared.subtract(draft.getGmfValue()), draft.getPaybackDraftValue());

        // paying on the net due date makes no draft
        var none = generatePaybackDraftUseCase.createPaybackDraft(obligation(10021, 0),
                payment(10021, "0", Currency.COP), PaymentInstruction.builder().id(10021L).build()).block();
        // The use case still emits a draft object, but its id is null and no row exists for client
        // 10021.
        assertNull(none.getId());
        assertEquals(0, rows("SELECT * FROM schsaf.tbl_payback_drafts WHERE client_id = 10021").size());

        // a relation that does not refund by rate gives a draft without values
        execute("UPDATE schsaf.tbl_business_relationships SET refund_negotiation = 'Valor' WHERE id = 10021");
        // After `refund_negotiation` becomes 'Valor', a draft is still emitted, but its payback
        // value is null.
        assertNull(generatePaybackDraftUseCase.calculatingPaybackDraft(obligation(10021, 30),
                PaymentInstruction.builder().id(10021L).build(), TODAY).block().getPaybackDraftValue());
    }
}
