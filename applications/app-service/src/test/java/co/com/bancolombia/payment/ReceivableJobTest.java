/*
 * Exercises the receivable use cases. Receivables are created directly, from a paid payback draft
 * and from maintenance details. A payment is applied to a client's open receivables and then
 * reversed, and balances and lists are read by date and state. Each test seeds its own client
 * through PaymentData and its own receivables with the local helper, then checks use-case results
 * and rows in tbl_receivable and tbl_receivable_payment_details. Creation from a payment is also
 * checked through the accounting movements captured by the stub.
 */
package co.com.bancolombia.payment;

import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.stubs.queue.AccountingMovementServiceStub;
import co.com.bancolombia.usecase.receivables.AnnulmentPaymentReceivableUseCase;
import co.com.bancolombia.usecase.receivables.ApplyPaymentReceivableUseCase;
import co.com.bancolombia.usecase.receivables.CreateReceivableUseCase;
import co.com.bancolombia.usecase.receivables.GetReceivablesInformationUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReceivableJobTest extends PaymentData {

    @Autowired
    CreateReceivableUseCase createReceivableUseCase;
    @Autowired
    ApplyPaymentReceivableUseCase applyPaymentReceivableUseCase;
    @Autowired
    AnnulmentPaymentReceivableUseCase annulmentPaymentReceivableUseCase;
    @Autowired
    GetReceivablesInformationUseCase getReceivablesInformationUseCase;
    @Autowired
    AccountingMovementServiceStub accountingMovementService;

    /**
     * The NOT EXISTS guard inserts the Confirming product at most once; clean() leaves
     * tbl_products alone, so the row persists between tests.
     */
    @BeforeEach
    void confirmingProduct() {
        execute("INSERT INTO schsaf.tbl_products (id, name) SELECT 10001, 'Confirming'"
                + " WHERE NOT EXISTS (SELECT 1 FROM schsaf.tbl_products WHERE name = 'Confirming')");
    }

    /**
     * createdAt is a raw SQL expression such as now() - interval '1 day', so a receivable can sit
     * before or after the payment date; type is always ARED.
     */
    void receivable(long id, long clientId, String value, String paid, String state, String createdAt) {
        execute("INSERT INTO schsaf.tbl_receivable (id, client_id, value, paid_value, state, type, created_at) VALUES ("
                + id + ", " + clientId + ", " + value + ", " + paid + ", '" + state + "', 'ARED', " + createdAt + ")");
    }

    @Test
    void createsReceivablesDirectFromPaymentAndFromMaintenance() {
        client(10031, "Pagador", "NO");
        // The builder sets no id; the returned receivable carries the stored id, used to read the
        // row back.
        var direct = createReceivableUseCase.createReceivable(Receivable.builder().clientId(10031L)
                .value(new BigDecimal("75")).paidValue(BigDecimal.ZERO).state(Receivable.State.CREATED)
                .type(Receivable.Type.DPP).build()).block();
        assertAmount("75", rows("SELECT value FROM schsaf.tbl_receivable WHERE id = " + direct.getId()).get(0).get("value"));

        execute("INSERT INTO schsaf.tbl_payment (id) VALUES (10031)");
        execute("INSERT INTO schsaf.tbl_maintenance (id, state) VALUES (10031, 'APPROVED')");
        execute("INSERT INTO schsaf.tbl_maintenance_relationships (id_maintenance, id_relationship) VALUES (10031, 10031)");
        // Links payment 10031 to draft 10031 through maintenance 10031. The draft has been paid at
        // 97.1, which is the 100 shared discount less 2.5 rft and 0.4 gmf.
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value,"
                + " payback_draft_value, state, client_id, maintenance_id) VALUES (10031, 100, 2.5, 0.4, 97.1,"
                + " 'PAYED_DRAFT', 10031, 10031)");
        // The new receivable takes the draft's 97.1, has type ARED and records payment 10031.
        var fromPayment = createReceivableUseCase.createReceivableFromPayment(10031L).block();
        var row = rows("SELECT * FROM schsaf.tbl_receivable WHERE id = " + fromPayment.getId()).get(0);
        assertAmount("97.1", row.get("value"));
        assertEquals("ARED", row.get("type"));
        assertEquals(10031L, row.get("payment_id"));
        // The collect accounting movement carries 97.5 for identification 10031, which is the
        // receivable value plus the 0.4 gmf.
        assertTrue(accountingMovementService.recorded().stream().anyMatch(movement ->
                movement.getEvent().equals(AccountingConstants.EVENT_COLLECT) && movement.getConcepts().stream()
                        .anyMatch(concept -> "10031".equals(concept.getIdentification())
                                && concept.getValue().compareTo(new BigDecimal("97.5")) == 0)));

        var draft = PaybackDraft.builder().clientId(10031L).paybackDraftValue(new BigDecimal("97.1")).build();
        // With codeType CTDPP002 the receivable is built PAID for the full draft value; with
        // CTDPP005 below it stays CREATED with nothing paid and a description.
        var assumed = createReceivableUseCase.buildReceivable(draft, ViewMaintenanceDetail.builder()
                .codeType("CTDPP002").typeMaintenance("CTDPP002").idMaintenance(10031L).build());
        assertEquals(Receivable.State.PAID, assumed.getState());
        assertAmount("97.1", assumed.getPaidValue());
        var charged = createReceivableUseCase.buildReceivable(draft, ViewMaintenanceDetail.builder()
                .codeType("CTDPP005").typeMaintenance("CTDPP005").idMaintenance(10031L).build());
        assertEquals(Receivable.State.CREATED, charged.getState());
        assertAmount("0", charged.getPaidValue());
        assertTrue(charged.getDescription().contains("CxC al cliente"));
    }

    @Test
    void paysOpenReceivablesInTurnAndReversesThem() {
        client(10041, "Pagador", "NO");
        // Three receivables of 40: two created before today and one two days ahead.
        receivable(10041, 10041, "40", "0", "CREATED", "now() - interval '2 day'");
        receivable(10042, 10041, "40", "0", "CREATED", "now() - interval '1 day'");
        receivable(10043, 10041, "40", "0", "CREATED", "now() + interval '2 day'");
        var payment = payment(10041, "60", Currency.COP);
        // payment() always sets document 10001, so it is switched to this test's client.
        payment.setClientDocument("10041");

        // configureApplyReceivable turns the payment into the amount to apply, and applyReceivable
        // spends it. The 60 covers one earlier receivable fully (40) and 20 of the other; the
        // future one stays CREATED.
        var applied = applyPaymentReceivableUseCase.applyReceivable(
                applyPaymentReceivableUseCase.configureApplyReceivable(payment)).block();

        assertAmount("60", applied.getTotalPaid());
        assertAmount("0", applied.getPaidValue());
        // Ordering by paid_value puts the partial receivable (20) first, whichever of the two was
        // paid in full.
        var states = rows("SELECT state, paid_value FROM schsaf.tbl_receivable WHERE id IN (10041, 10042)"
                + " ORDER BY paid_value");
        assertEquals("PAID_PARTIAL", states.get(0).get("state"));
        assertAmount("20", states.get(0).get("paid_value"));
        assertEquals("PAID", states.get(1).get("state"));
        assertEquals("CREATED", rows("SELECT state FROM schsaf.tbl_receivable WHERE id = 10043").get(0).get("state"));
        // One APPLIED detail row for each receivable the payment touched.
        var details = rows("SELECT * FROM schsaf.tbl_receivable_payment_details WHERE payment_application_id = 10041");
        assertEquals(2, details.size());
        assertTrue(details.stream().allMatch(detail -> "APPLIED".equals(detail.get("state"))));

        // by instruction only the receivable value given is applied
        payment.setClientPaymentInstruction(1L);
        payment.setReceivableValue(new BigDecimal("15"));
        assertAmount("15", applyPaymentReceivableUseCase.configureApplyReceivable(payment).getPaidValue());

        // The annulment reverses the whole 60 recorded for application 10041, not the 15 now
        // configured. Both receivables return to CREATED with zero paid, and their details become
        // ANNULLED.
        var reversed = annulmentPaymentReceivableUseCase.annulmentReceivable(
                applyPaymentReceivableUseCase.configureApplyReceivable(payment)).block();
        assertAmount("60", reversed.getTotalPaid());
        assertTrue(rows("SELECT * FROM schsaf.tbl_receivable WHERE id IN (10041, 10042)").stream()
                .allMatch(row -> "CREATED".equals(row.get("state")) && ((BigDecimal) row.get("paid_value")).signum() == 0));
        assertTrue(rows("SELECT state FROM schsaf.tbl_receivable_payment_details WHERE payment_application_id = 10041")
                .stream().allMatch(row -> "ANNULLED".equals(row.get("state"))));
    }

    @Test
    void readsReceivableBalancesByDateAndState() {
        client(10051, "Pagador", "NO");
        // 10051 owes 100 and 10052 owes 50 - 20 = 30, with its payment detail dated yesterday.
        // 10053 is fully paid, and 10054 is created two days ahead.
        receivable(10051, 10051, "100", "0", "CREATED", "now() - interval '2 day'");
        receivable(10052, 10051, "50", "20", "PAID_PARTIAL", "now() - interval '1 day'");
        receivable(10053, 10051, "70", "70", "PAID", "now() - interval '1 day'");
        receivable(10054, 10051, "40", "0", "CREATED", "now() + interval '2 day'");
        execute("INSERT INTO schsaf.tbl_receivable_payment_details (id, paid_value, payment_date, state, receivable_id)"
                + " VALUES (10051, 20, CURRENT_DATE - 1, 'APPLIED', 10052)");

        // At TODAY the balance is 100 + 30 = 130. Two days back only 10051 exists yet, giving 100,
        // so receivables created later are left out.
        assertAmount("130", getReceivablesInformationUseCase.getBalanceByDocumentNumberAndDate("10051", TODAY).block());
        assertAmount("100", getReceivablesInformationUseCase.getBalanceByDocumentNumberAndDate("10051",
                TODAY.minusDays(2)).block());

        // Two CREATED or PAID_PARTIAL receivables come back for TODAY; 10052 reports the 20
        // already paid as paidTotal.
        var open = getReceivablesInformationUseCase.getAllByUpdatedAtAndState(List.of("CREATED", "PAID_PARTIAL"),
                TODAY, List.of("10051")).block();
        assertEquals(2, open.size());
        assertTrue(open.stream().anyMatch(info -> info.getId() == 10052L && info.getPaidTotal().intValue() == 20));
        // getAllByState takes no date, so of this client's receivables only 10053 matches PAID.
        var paid = getReceivablesInformationUseCase.getAllByState(List.of("PAID"), List.of("10051")).block();
        assertEquals(1, paid.size());
        assertEquals(10053L, paid.get(0).getId());
    }
}
