/*
 * Runs two maintenance use cases end to end against the database and the recording stubs. The
 * first test sets up obligation 9301 and assumes part of its balances as a special maintenance
 * under two type codes. It checks the payment instruction, the lowered balances, the saved
 * before-and-after snapshot and the accounting movements, then a refusal for a client with a
 * payment application in process. The second test seeds a paid obligation with a payback draft
 * through paidWithDraft. It then checks that recalculating the draft depends on whether the old
 * draft is pending or paid, and on how its value compares with the new discount.
 */
package co.com.bancolombia.maintenance;

import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.common.State;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenance;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.stubs.queue.AccountingMovementServiceStub;
import co.com.bancolombia.stubs.service.ClientServiceStub;
import co.com.bancolombia.stubs.service.MaintenanceServiceStub;
import co.com.bancolombia.stubs.service.PaymentApplicationRestServiceStub;
import co.com.bancolombia.stubs.service.ProductModalityServiceStub;
import co.com.bancolombia.usecase.obligation.maintenance.RecalculationPrepaymentPaybackDraftMaintenanceUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.specialmaintenance.AssumeObligationBalanceSpecialMaintenanceUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpecialMaintenanceJobTest extends MaintenanceJobBase {

    @Autowired
    private AssumeObligationBalanceSpecialMaintenanceUseCase assumeUseCase;
    @Autowired
    private RecalculationPrepaymentPaybackDraftMaintenanceUseCase recalculationUseCase;
    @Autowired
    private ClientServiceStub clientServiceStub;
    @Autowired
    private PaymentApplicationRestServiceStub paymentApplicationStub;
    @Autowired
    private MaintenanceServiceStub maintenanceServiceStub;
    @Autowired
    private AccountingMovementServiceStub accountingMovementServiceStub;
    @Autowired
    private ProductModalityServiceStub productModalityServiceStub;

    @BeforeEach
    void clean() {
        // Every row this class writes uses ids 9300-9399, so that range is handed to the inherited
        // clean before each test.
        clean(9300, 9399);
    }

    /**
     * Counts recorded accounting movements that touch the obligation. A movement counts once if
     * any of its concepts carries the id, however many match, and movements with a null concept
     * list are skipped.
     */
    private long movementsOf(long obligationId) {
        // Long.valueOf(...).equals is used so that a concept with a null obligation id fails to
        // match instead of unboxing.
        return accountingMovementServiceStub.recorded().stream().map(AccountingMovement::getConcepts)
                .filter(concepts -> concepts != null && concepts.stream()
                        .anyMatch(concept -> Long.valueOf(obligationId).equals(concept.getObligationId())))
                .count();
    }

    @Test
    void assumeBalanceWritesAppliedInstructionAndLowersBalances() {
        obligation(9301, "2027-01-10", "2027-01-20", "CURRENT");
        // Both balances are set here so the assertions below show exactly what the maintenance
        // subtracted from 3000 and 700.
        execute("UPDATE schsaf.tbl_obligations SET remunerative_balance = 3000, moratorium_balance = 700"
                + " WHERE id = 9301");
        // The client must be known to the client stub. The refusal case below adds a second client
        // whose document number matches a payment application.
        clientServiceStub.addClient(Client.builder().id(9301L).documentNumber("9301").build());
        // The item asks to assume 100000 of principal, 1000 of remunerative interest and 200 of
        // moratorium.
        SpecialMaintenance item = SpecialMaintenance.builder().maintenanceId(9301L).clientId(9301L)
                .obligationId(9301L).principalBalance(new BigDecimal("100000"))
                .remunerativeInterest(new BigDecimal("1000")).moratoriumBalance(new BigDecimal("200")).build();

        // block() waits for the reactive chain so the database and stub state can be read right
        // after. The returned items carry the new instruction id.
        List<SpecialMaintenance> result = assumeUseCase.assumeObligationBalanceSpecialMaintenance(
                List.of(item), "AC001").block();

        Map<String, Object> instruction = rows("SELECT id, state, total_value, principal_value FROM"
                + " schsaf.tbl_payment_instruction WHERE obligation_id = 9301").get(0);
        assertEquals("APPLIED", instruction.get("state"));
        // The total is the sum of the three assumed parts: 100000 + 1000 + 200 = 101200.
        assertAmount("101200", instruction.get("total_value"));
        assertEquals(instruction.get("id"), result.get(0).getPaymentInstructionId());
        Map<String, Object> obligation = rows("SELECT principal_balance, remunerative_balance, moratorium_balance"
                + " FROM schsaf.tbl_obligations WHERE id = 9301").get(0);
        assertAmount("850000", obligation.get("principal_balance"));
        // Remunerative falls from 3000 - 1000 = 2000 and moratorium from 700 - 200 = 500, while
        // principal ends at 850000.
        assertAmount("2000", obligation.get("remunerative_balance"));
        assertAmount("500", obligation.get("moratorium_balance"));
        // The maintenance record sent to the stub must hold an after snapshot whose principal
        // equals the database value. compareTo is used so the scale does not matter.
        assertTrue(maintenanceServiceStub.recorded().stream().anyMatch(saved -> saved.maintenanceId() == 9301L
                && new BigDecimal("850000").compareTo(saved.beforeAndAfterObligations().get(0).getAfter()
                .getPrincipalBalance()) == 0));
        // AC001: one movement each for principal, remunerative and moratorium
        assertEquals(3, movementsOf(9301));

        // IDP001 keeps the principal balance
        assumeUseCase.assumeObligationBalanceSpecialMaintenance(List.of(item), "IDP001").block();
        assertAmount("850000", value("SELECT principal_balance FROM schsaf.tbl_obligations WHERE id = 9301"));

        // a client with a payment application in process is refused
        clientServiceStub.addClient(Client.builder().id(9302L).documentNumber("9302").build());
        // The state IN_PROCESS on document 9302 is what makes the next call fail. The same item is
        // reused with only its client id changed, so nothing else differs from the successful
        // call.
        paymentApplicationStub.addPaymentApplication(PaymentApplication.builder().id(9302L).clientDocument("9302")
                .state(State.IN_PROCESS.name()).build(), null);
        // error(...) yields the failure text of the call, compared here with the use case's
        // refusal message.
        assertEquals("Proceso fallido: El cliente tiene aplicaciones de pago en proceso", error(assumeUseCase
                .assumeObligationBalanceSpecialMaintenance(List.of(item.toBuilder().clientId(9302L).build()),
                        "AC001")));
    }

    // the old draft has the id of the instruction. An obligation with prepayment rate 1 %, paid on 2026-12-10, 30 days (base 360) before its net due date:
    // discount 1.000.000 - 1.000.000 / 1.01^(30/360) = 828,85, refunded to the provider
    private void paidWithDraft(long id, String draftState, String sharedDiscount) {
        // Seeds one paid obligation where every related row reuses its id. The rows are an
        // approved relationship refunding by rate to provider 9199, a maintenance link, an applied
        // instruction of 950000 principal, and one draft in the given state whose shared discount
        // and draft value both equal sharedDiscount. They also include an applied payment
        // application for document 9199 and an approved CTDPP001 maintenance.
        obligation(id, "2027-01-10", "2027-01-20", "CURRENT");
        execute("UPDATE schsaf.tbl_business_relationships SET state = 'APPROVED', refund_negotiation = 'Tasa',"
                + " refund_by_prepayment = 'Proveedor', provider_id = 9199 WHERE id = " + id);
        // The product row is inserted only when none with that name exists, so three calls in one
        // test do not clash on its id.
        execute("INSERT INTO schsaf.tbl_products (id, name) SELECT 9301, 'Confirming' WHERE NOT EXISTS"
                + " (SELECT 1 FROM schsaf.tbl_products WHERE name = 'Confirming')");
        execute("INSERT INTO schsaf.tbl_maintenance_relationships VALUES (" + id + ", " + id + ")");
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, principal_value, remunerative_value,"
                + " moratorium_value, discount_for_amortize, state) VALUES (" + id + ", " + id
                + ", 950000, 0, 0, 0, 'APPLIED')");
        // sharedDiscount and draftState are spliced into the SQL as literals, so callers pass
        // plain strings. The draft id equals the instruction id, which drafts() uses to list it
        // first.
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value,"
                + " payback_draft_value, state, client_id, payment_instruction_id) VALUES (" + id + ", "
                + sharedDiscount + ", 0, 0, " + sharedDiscount + ", '" + draftState + "', 9199, " + id + ")");
        paymentApplicationStub.addPaymentApplication(PaymentApplication.builder().id((long) id).clientDocument("9199")
                .paymentDate(LocalDate.parse("2026-12-10")).state("APPLIED").build(), (long) id);
        maintenanceServiceStub.addMaintenance(ViewMaintenanceDetail.builder().idMaintenance((long) id)
                .typeMaintenance("CTDPP001").codeType("CTDPP001").state("APPROVED").build(), null);
    }

    private List<Map<String, Object>> drafts(long paymentInstructionId) {
        // Ordering by id <> paymentInstructionId puts false before true. The seeded draft, whose
        // id equals the instruction id, therefore comes first and any draft written by the use
        // case follows.
        return rows("SELECT id, shared_discount_value, state FROM schsaf.tbl_payback_drafts WHERE"
                + " payment_instruction_id = " + paymentInstructionId + " ORDER BY id <> " + paymentInstructionId);
    }

    @Test
    void recalculationReplacesPendingDraftOrCompletesPaidOne() {
        // With a pending old draft, that draft is annulled and a new pending draft carries the
        // full recalculated discount of 828.85.
        paidWithDraft(9311, "PENDING", "500");
        recalculationUseCase.recalculationPaybackDraft(9311L).block();
        List<Map<String, Object>> replaced = drafts(9311);
        assertEquals(2, replaced.size());
        assertEquals("ANNULLED", replaced.get(0).get("state"));
        assertEquals("PENDING", replaced.get(1).get("state"));
        assertAmount("828.85", replaced.get(1).get("shared_discount_value"));
        assertEquals(2, movementsOf(9311));

        // With a paid old draft of 500, that draft stays paid and a second draft covers only the
        // remainder: 828.85 - 500 = 328.85.
        paidWithDraft(9312, "PAYED_DRAFT", "500");
        recalculationUseCase.recalculationPaybackDraft(9312L).block();
        List<Map<String, Object>> completed = drafts(9312);
        assertEquals("PAYED_DRAFT", completed.get(0).get("state"));
        assertAmount("328.85", completed.get(1).get("shared_discount_value"));
        assertEquals(1, movementsOf(9312));

        // a paid draft above the new discount leaves a receivable for the difference
        paidWithDraft(9313, "PAYED_DRAFT", "1000");
        recalculationUseCase.recalculationPaybackDraft(9313L).block();
        // The paid 1000 already exceeds 828.85, so no second draft is written and the receivable
        // holds 1000 - 828.85 = 171.15.
        assertEquals(1, drafts(9313).size());
        Map<String, Object> receivable = rows("SELECT value FROM schsaf.tbl_receivable WHERE maintenance_id = 9313")
                .get(0);
        assertAmount("171.15", receivable.get("value"));
    }
}
