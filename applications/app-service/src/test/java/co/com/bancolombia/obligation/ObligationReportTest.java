/*
 * Checks the obligation report use cases for client 6101, using seeded rows plus rows each test
 * inserts with plain SQL. `setUp` reseeds, clears maintenance and bank account rows in the test id
 * range, and adds one receivable for obligation 6101, so every test starts from the same state.
 * The tests cover the client report and its ordering across payment dates, the balance resume,
 * provider and holder listings, and the instruction-application list in its default and
 * distribution forms. They also cover the paged payback draft report of a maintenance.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.obligation.ViewObligationReport;
import co.com.bancolombia.model.obligation.maintenance.MaintenanceReport;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.usecase.obligation.report.GenerateObligationsReportUseCase;
import co.com.bancolombia.usecase.obligation.report.GetMaintenanceDPPReportUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ObligationReportTest extends ObligationFixture {

    @Autowired
    private GenerateObligationsReportUseCase reportUseCase;
    @Autowired
    private GetMaintenanceDPPReportUseCase maintenanceDPPReportUseCase;

    @BeforeEach
    void setUp() {
        seed();
        // Clearing these tables in the 6100–6199 range keeps the fixed-id inserts of the
        // maintenance test from clashing with rows already there.
        for (String table : new String[]{"tbl_maintenance", "tbl_bank_account"}) {
            execute("DELETE FROM " + table + " WHERE id BETWEEN 6100 AND 6199");
        }
        // The receivable is worth 700, with 200 paid. Its value of 700 reappears in the
        // distribution total checked below.
        execute("INSERT INTO tbl_receivable (id, client_id, obligation_id, value, paid_value, state, created_at) "
                + "VALUES (6101, 6101, 6101, 700, 200, 'CREATED', NOW())");
    }

    /**
     * Keeps the order the use case returned, with no sorting, so the assertions can check how the
     * report orders obligations.
     */
    private static List<Long> ids(List<? extends ViewObligationReport> obligations) {
        return obligations.stream().map(ViewObligationReport::getId).toList();
    }

    @Test
    void reportsTheObligationsOfAClient() {
        var payment = PaymentApplication.builder().clientDocument("6101").paymentDate(LocalDate.now()).build();
        // The count sees both of client 6101's obligations.
        assertEquals(2L, reportUseCase.getCount("6101").block());
        // ordered by total due date: the expired one first
        assertEquals(List.of(6102L, 6101L), ids(reportUseCase.getObligationsReportByDateAndDocument(0, 10, payment)
                .collectList().block()));
        // On today's payment date only 6102 is past due.
        assertEquals(List.of(6102L), ids(reportUseCase.getObligationsExpired(payment).collectList().block()));
        // another payment date recalculates each one and keeps that order
        var later = PaymentApplication.builder().clientDocument("6101").paymentDate(LocalDate.now().plusDays(5)).build();
        assertEquals(List.of(6102L, 6101L), ids(reportUseCase.getObligationsReportByDateAndDocument(0, 10, later)
                .collectList().block()));

        var resume = reportUseCase.getObligationResume(payment).block();
        assertAmount("1400000", resume.getPrincipalBalance());
        assertAmount("3000", resume.getAccruedRemunerative());
        assertAmount("300", resume.getAccruedMoratorium());
        assertAmount("500", resume.getAccruedReceivable());
        // The resume's document number is the `clientDocument` of the payment passed in.
        assertEquals("6101", resume.getDocumentNumber());

        // Providers are looked up by provider document 6103, from offset 0 with size 10.
        var providers = reportUseCase.findAllProvidersOfObligation(0, 10, "6103").collectList().block();
        assertEquals(1, providers.size());
        assertEquals("Provider 6103 SA", providers.get(0).getFullNameProvider());
        // `findAllHolderOfObligation` takes no filter, so the stream is narrowed to document 6101
        // here, and exactly one row is expected for it.
        var holder = reportUseCase.findAllHolderOfObligation()
                .filter(o -> "6101".equals(o.getDocumentObligation())).collectList().block();
        assertEquals(1, holder.size());
        assertAmount("1400000", holder.get(0).getPrincipalBalance());
        assertAmount("120000", holder.get(0).getDiscountValue());
    }

    @Test
    void listsObligationsForAnInstructionApplication() {
        // No type is set, so this is the default listing for client 6101 and provider 6103, page 1
        // of size 10.
        var request = ObligationsForInstructionApplicationRequest.builder().client("6101").provider("6103")
                .paymentDate(LocalDate.now()).page(1).size(10).build();
        var obligations = reportUseCase.findObligationsForInstructionApplication(request).collectList().block();
        assertEquals(2, obligations.size());
        assertEquals(2, reportUseCase.obligationsCount(request).block());
        // the current one gets the prepayment discount 1000000 - 1000000 / 1.12 ^ (100 / 365)
        var current = obligations.stream().filter(o -> o.getId() == 6101L).findFirst().get();
        // 1.12 ^ (100 / 365) ≈ 1.031536, and 1000000 / 1.031536 ≈ 969428.11. So the discount is
        // 30571.89, and the balance minus the discount is 969428.11.
        assertAmount("30571.89", current.getPrepaymentDiscountValue());
        assertAmount("969428.11", current.getPrincipalBalanceMinusPrepaymentValue());
        var expired = obligations.stream().filter(o -> o.getId() == 6102L).findFirst().get();
        // The expired obligation gets no prepayment discount, and its final total is 401300.
        assertAmount("0", expired.getPrepaymentDiscountValue());
        assertAmount("401300", expired.getFinalTotal());

        // distribution: from the enriched obligations, the client's receivables added, VPD marked without value
        execute("DELETE FROM tbl_enriched_obligation WHERE id BETWEEN 6100 AND 6199");
        // Both enriched rows share client, payer and provider. Row 6101 has VPD 'S' with balances
        // 1000000, 2000 and 0. Row 6102 has VPD 'N' and is already a selected instruction.
        execute("INSERT INTO tbl_enriched_obligation (id, obligation_number, product, modality, document_number_obliged, "
                + "document_number_payer, document_number_provider, state, created_at, net_due_date, total_due_date, "
                + "vpd_active, principal_balance, remunerative_balance, moratorium_balance, selected_instruction) VALUES "
                + "(6101, 'SVF6101', 'Confirming6101', 'Con recurso', '6101', '6102', '6103', 'CURRENT', CURRENT_DATE - 20, "
                + "CURRENT_DATE + 100, CURRENT_DATE + 130, 'S', 1000000, 2000, 0, false), "
                + "(6102, 'SVF6102', 'Confirming6101', 'Con recurso', '6101', '6102', '6103', 'CURRENT', CURRENT_DATE - 20, "
                + "CURRENT_DATE + 100, CURRENT_DATE + 130, 'N', 5000, 0, 0, true)");
        // Same client, provider, date and page as the default request; only the type differs.
        var distribution = ObligationsForInstructionApplicationRequest.builder().client("6101").provider("6103")
                .type("distribution").paymentDate(LocalDate.now()).page(1).size(10).build();
        var enriched = reportUseCase.findObligationsForInstructionApplication(distribution).collectList().block();
        // Only one of the two enriched rows comes back, and the count agrees with the list.
        assertEquals(1, enriched.size());
        assertEquals(1, reportUseCase.obligationsCount(distribution).block());
        // The 'S' flag in the row comes back as true.
        assertEquals(true, enriched.get(0).getVpdActive());
        assertAmount("0", enriched.get(0).getPrepaymentDiscountValue());
        // 1000000 + 2000 + 0 = 1002000. The remaining 700 matches the value of the receivable
        // inserted in `setUp`.
        assertAmount("1002700", enriched.get(0).getFinalTotal());
        // a row without moratorium balance totals what it has
        execute("UPDATE tbl_enriched_obligation SET moratorium_balance = NULL WHERE id = 6101");
        // The total is still 1002700 with moratorium NULL, so a null balance counts as zero
        // instead of making the total null.
        assertAmount("1002700", reportUseCase.findObligationsForInstructionApplication(distribution).blockFirst().getFinalTotal());
    }

    @Test
    void reportsThePaybackDraftsOfAMaintenance() {
        // Builds a chain: maintenance and bank account, then an applied payment application and
        // instruction for obligation 6101, then two drafts that point at maintenance 6101 and bank
        // account 6101.
        execute("INSERT INTO tbl_maintenance (id, maintenance_consecutive, state, created_at) "
                + "VALUES (6101, 'MNT6101', 'APPLIED', NOW())");
        execute("INSERT INTO tbl_bank_account (id, account_number, account_type, bank_name, account_status) "
                + "VALUES (6101, '6101-0001', 'AHORROS', 'Bancolombia', 'ACTIVE')");
        execute("INSERT INTO tbl_payment_application (id, application_id, payment_date, state) "
                + "VALUES (6101, 6101, CURRENT_DATE, 'APPLIED')");
        execute("INSERT INTO tbl_payment_instruction (id, obligation_id, payment_application_id, state) "
                + "VALUES (6101, 6101, 6101, 'APPLIED')");
        // Each draft value is the shared discount minus withholding and GMF: 1000 − 25 − 4 = 971
        // and 2000 − 50 − 8 = 1942.
        execute("INSERT INTO tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value, payback_draft_value, "
                + "state, client_id, payment_instruction_id, maintenance_id, bank_account) VALUES "
                + "(6101, 1000, 25, 4, 971, 'PENDING', 6103, 6101, 6101, 6101), "
                + "(6102, 2000, 50, 8, 1942, 'PENDING', 6103, 6101, 6101, 6101)");
        // The use case fills `count`, as the assertion below shows. `maintenance` is passed in but
        // not checked here.
        var count = new AtomicLong();
        var maintenance = new AtomicReference<String>();
        var report = maintenanceDPPReportUseCase.getMaintenanceDPPReport(MaintenanceReport.builder()
                .maintenanceId(6101L).page(1).size(1).build(), count, maintenance).block();
        // The count covers both drafts, while the page (page 1, size 1) holds only draft 6102.
        assertEquals(2L, count.get());
        assertEquals("MNT6101", report.getNumber());
        assertEquals(1, report.getPaymentDrafts().size());
        assertEquals(6102L, report.getPaymentDrafts().get(0).getId());
        // The obligation number is reached through the draft's payment instruction, which points
        // at obligation 6101.
        assertEquals("SVF6101", report.getPaymentDrafts().get(0).getNumberObligation());
        // The total is 1942, which is the one draft on the page rather than 971 + 1942. The
        // account number comes from bank account 6101.
        assertAmount("1942", report.getTotalBackDraft().getPaybackDraftValue());
        assertEquals("6101-0001", report.getTotalBackDraft().getBankAccount().getNumber());
    }
}
