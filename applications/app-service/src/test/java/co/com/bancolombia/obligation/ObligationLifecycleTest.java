/*
 * Drives obligation creation, activation, rejection and redisbursement through the use cases. It
 * checks the database rows and the requests recorded by the bank draft and quota stubs. clean()
 * rebuilds invoice header 6001 with invoices 6001 and 6002 before each test. disbursement() builds
 * the matching request, which the tests reuse or change through toBuilder. The first test follows
 * one disbursement through a repeated call, activation and rejection. The others cover earlier
 * obligations refreshed by a new disbursement and the refusal of a disbursement above the
 * available quota.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.invoiceheader.InvoiceHeader;
import co.com.bancolombia.model.obligation.DisbursementDetail;
import co.com.bancolombia.model.obligation.Invoice;
import co.com.bancolombia.stubs.service.BankDraftServiceStub;
import co.com.bancolombia.stubs.service.QuotaFactoringServiceStub;
import co.com.bancolombia.usecase.obligation.CreateObligationUseCase;
import co.com.bancolombia.usecase.obligation.UpdateObligationByDisbursementUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObligationLifecycleTest extends ObligationFixture {

    @Autowired
    private CreateObligationUseCase createObligationUseCase;
    @Autowired
    private UpdateObligationByDisbursementUseCase updateByDisbursementUseCase;
    @Autowired
    private BankDraftServiceStub bankDraftStub;
    @Autowired
    private QuotaFactoringServiceStub quotaStub;

    @BeforeEach
    void clean() {
        // Links are deleted before the obligations and invoices they point to.
        execute("DELETE FROM tbl_obligation_invoice WHERE invoice_id BETWEEN 6000 AND 6099");
        // Obligations are matched by client 6001 or by an SVF600 invoice number rather than by an
        // id range.
        execute("DELETE FROM tbl_obligations WHERE client_id = 6001 OR invoice_number LIKE 'SVF600%'");
        execute("DELETE FROM tbl_invoice WHERE id BETWEEN 6000 AND 6099");
        execute("DELETE FROM tbl_invoice_header WHERE id BETWEEN 6000 AND 6099");
        execute("INSERT INTO tbl_invoice_header (id, application_number, application_date, payer_id, provider_id) "
                + "VALUES (6001, 'APP6001', CURRENT_DATE, 6001, 6002)");
        execute("INSERT INTO tbl_invoice (id, invoice_header_id, number, number_svf) VALUES "
                + "(6001, 6001, 'F6001', 'SVF6001'), (6002, 6001, 'F6002', 'SVF6002')");
    }

    private DisbursementDetail disbursement() {
        // A net due date 365 days out on base 365 makes the exponent in the rate checks 365/365.
        // The value 3000000 is the sum of the two invoice values, whose disbursements add up to
        // 2750000.
        LocalDate net = LocalDate.now().plusDays(365);
        return DisbursementDetail.builder().applicationNumber("APP6001").applicationDate(LocalDate.now())
                .clientId(6001L).sequence(0).base(365).thirdParty(true).value(new BigDecimal("3000000"))
                .businessRelationshipId(6001L).remunerativeRateEA(new BigDecimal("20"))
                .prepaymentRateEA(new BigDecimal("15")).providerRateEA(new BigDecimal("10"))
                .invoices(List.of(
                        Invoice.builder().id(6001L).numberSVF("SVF6001").value(new BigDecimal("1000000"))
                                .disbursementValue(new BigDecimal("950000")).discount(new BigDecimal("50000"))
                                .dueDate(net).netDueDate(net).totalDueDate(net.plusDays(30)).build(),
                        Invoice.builder().id(6002L).numberSVF("SVF6002").value(new BigDecimal("2000000"))
                                .disbursementValue(new BigDecimal("1800000")).discount(new BigDecimal("200000"))
                                .dueDate(net).netDueDate(net).totalDueDate(net.plusDays(30)).build()))
                .build();
    }

    @Test
    void createsActivatesAndRejectsObligationsOfADisbursement() {
        // Both obligations start PENDING.
        createObligationUseCase.createObligations(disbursement()).block();

        // GMF 4 per thousand of the disbursement value (stand-in rate 0.004); transfer = disbursement - GMF
        var created = rows("SELECT o.state, o.discount_value, o.tax_value, o.transfer_value FROM tbl_obligations o JOIN tbl_obligation_invoice oi "
                + "ON oi.obligation_id = o.id WHERE o.client_id = 6001 ORDER BY oi.invoice_id");
        assertEquals(2, created.size());
        assertEquals("PENDING", created.get(0).get("state"));
        // For invoice 6001, tax is 3800 and transfer 950000 - 3800 = 946200. For invoice 6002, tax
        // 7200 gives 1800000 - 7200 = 1792800.
        assertAmount("3800", created.get(0).get("tax_value"));
        assertAmount("946200", created.get(0).get("transfer_value"));
        assertAmount("1792800", created.get(1).get("transfer_value"));
        assertAmount("200000", created.get(1).get("discount_value"));

        // One draft covers the whole application.
        var drafts = bankDraftStub.recorded().stream().filter(d -> "APP6001".equals(d.getApplicationNumber())).toList();
        assertEquals(1, drafts.size());
        // GMF is 3800 + 7200 = 11000, and the draft value is 2750000 - 11000 = 2739000.
        assertAmount("11000", drafts.get(0).getGmfValue());
        assertAmount("2739000", drafts.get(0).getValue());
        var consumed = quotaStub.recorded().stream().filter(m -> m.request().getClientId() == 6001L).toList();
        // The latest quota request for client 6001 carries the full disbursement value of 3000000.
        assertEquals(new BigDecimal("3000000"), consumed.get(consumed.size() - 1).request().getValue());

        // same application the same day: nothing new written, no new quota consumption
        createObligationUseCase.createObligations(disbursement()).block();
        // Rows are counted both by client and by link, so a duplicate in either table would show.
        assertEquals(2, rows("SELECT id FROM tbl_obligations WHERE client_id = 6001").size());
        assertEquals(2, rows("SELECT * FROM tbl_obligation_invoice WHERE invoice_id BETWEEN 6000 AND 6099").size());
        assertEquals(consumed.size(), quotaStub.recorded().stream()
                .filter(m -> m.request().getClientId() == 6001L).count());

        // activation: CURRENT, discount rate (invoice / disbursement)^(365/365) - 1 in percent
        updateByDisbursementUseCase.activeObligations("APP6001").block();
        // Ordered by invoice_value, so the 1000000 invoice comes first.
        var active = rows("SELECT state, discount_rate FROM tbl_obligations WHERE client_id = 6001 ORDER BY invoice_value");
        assertEquals("CURRENT", active.get(0).get("state"));
        // 1000000 / 950000 - 1 gives 5.2632 % and 2000000 / 1800000 - 1 gives 11.1111 %, both at
        // four decimals.
        assertAmount("5.2632", active.get(0).get("discount_rate"));
        assertAmount("11.1111", active.get(1).get("discount_rate"));

        // rejection of the header: annulled, the header value given back to the obliged payer's quota
        var annulled = updateByDisbursementUseCase.updateObligationsRejectionUseCase(InvoiceHeader.builder()
                .id(6001L).value(new BigDecimal("3000000")).sequence(0).payerId(6001L).providerId(6002L)
                .obligedPayer(true).build()).collectList().block();
        // Both obligations come back annulled. The last quota request gives back the 3000000
        // header value with consumeQuota FALSE.
        assertEquals(2, annulled.size());
        assertEquals(2, rows("SELECT id FROM tbl_obligations WHERE client_id = 6001 AND state = 'ANNULLED'").size());
        var revoked = quotaStub.recorded().stream().filter(m -> m.request().getClientId() == 6001L).toList();
        assertEquals(Boolean.FALSE, revoked.get(revoked.size() - 1).request().getConsumeQuota());
        assertEquals(new BigDecimal("3000000"), revoked.get(revoked.size() - 1).request().getValue());
    }

    // an earlier obligation refreshed by an invoice without new values takes the invoice's disbursement and discount
    @Test
    void refreshesAnEarlierObligationWithTheInvoiceValuesWhenNoNewOnesCome() {
        // Header 6004 holds invoice 6006, which is already linked to the PENDING obligation 6006
        // from a day earlier with values 900000 and 100000.
        execute("INSERT INTO tbl_invoice_header (id, application_number, application_date) VALUES (6004, 'APP6004', CURRENT_DATE)");
        execute("INSERT INTO tbl_invoice (id, invoice_header_id, number, number_svf) VALUES (6006, 6004, 'F6006', 'SVF6006')");
        Long earlier = insert("INSERT INTO tbl_obligations (id, client_id, created_at, state, invoice_number, invoice_value, "
                + "disbursement_value, discount_value, tax_value, transfer_value, vpd_active) VALUES "
                + "(6006, 6001, CURRENT_DATE - 1, 'PENDING', 'SVF6006', 1000000, 900000, 100000, 0, 900000, false)");
        execute("INSERT INTO tbl_obligation_invoice (obligation_id, invoice_id) VALUES (6006, 6006)");
        LocalDate net = LocalDate.now().plusDays(365);

        // The invoice carries only disbursementValue and discount, with no newDisbursementValue or
        // newDiscount.
        createObligationUseCase.createObligations(disbursement().toBuilder().applicationNumber("APP6004").invoices(List.of(
                Invoice.builder().id(6006L).numberSVF("SVF6006").value(new BigDecimal("1000000"))
                        .disbursementValue(new BigDecimal("950000")).discount(new BigDecimal("50000"))
                        .netDueDate(net).build())).build()).block();

        var updated = rows("SELECT * FROM tbl_obligations WHERE id = " + earlier).get(0);
        assertAmount("950000", updated.get("disbursement_value"));
        assertAmount("50000", updated.get("discount_value"));
        // Tax and transfer are recomputed from 950000, giving 3800 and 946200, the same figures
        // the first test gets for a new obligation.
        assertAmount("3800", updated.get("tax_value"));
        assertAmount("946200", updated.get("transfer_value"));
    }

    @Test
    void redisbursesEarlierObligationsAndStopsOnQuota() {
        // Header 6002 holds invoices 6003 and 6004 for the redisbursement, and header 6003 holds
        // invoice 6005 for the quota case.
        execute("INSERT INTO tbl_invoice_header (id, application_number, application_date) VALUES "
                + "(6002, 'APP6002', CURRENT_DATE), (6003, 'APP6003', CURRENT_DATE)");
        execute("INSERT INTO tbl_invoice (id, invoice_header_id, number, number_svf) VALUES "
                + "(6003, 6002, 'F6003', 'SVF6003'), (6004, 6002, 'F6004', 'SVF6004'), (6005, 6003, 'F6005', 'SVF6005')");
        Long earlier = insert("INSERT INTO tbl_obligations (id, client_id, created_at, state, invoice_number, invoice_value, "
                + "disbursement_value, discount_value, tax_value, transfer_value, vpd_active) VALUES "
                + "(6003, 6001, CURRENT_DATE - 1, 'PENDING', 'SVF6003', 1000000, 900000, 100000, 0, 900000, false)");
        execute("INSERT INTO tbl_obligation_invoice (obligation_id, invoice_id) VALUES (6003, 6003)");
        // Baseline of quota requests for client 6001, so the later check can show that none was
        // added.
        long quotaMovements = quotaStub.recorded().stream().filter(m -> m.request().getClientId() == 6001L).count();
        LocalDate net = LocalDate.now().plusDays(365);
        // Each later call on base changes this same builder. The quota case below therefore starts
        // from it with only the application number, value and invoices replaced.
        var base = disbursement().toBuilder().applicationNumber("APP6002").thirdParty(false)
                .businessRelationshipRefundDisplay("Valor presente diario");

        // the earlier obligation takes the new values; the new one its VPD refund 1000000 - 1000000 / 1.15
        createObligationUseCase.createObligations(base.invoices(List.of(
                Invoice.builder().id(6003L).numberSVF("SVF6003").value(new BigDecimal("1000000"))
                        .newDisbursementValue(new BigDecimal("940000")).newDiscount(new BigDecimal("60000"))
                        .netDueDate(net).build(),
                Invoice.builder().id(6004L).numberSVF("SVF6004").value(new BigDecimal("1000000"))
                        .disbursementValue(new BigDecimal("800000")).discount(new BigDecimal("200000"))
                        .dueDate(net).netDueDate(net).totalDueDate(net).build())).build()).block();
        var updated = rows("SELECT * FROM tbl_obligations WHERE id = " + earlier).get(0);
        // The earlier obligation takes the new values 940000 and 60000 and transfers the whole new
        // disbursement. Its created_at moves to today.
        assertAmount("940000", updated.get("transfer_value"));
        assertAmount("60000", updated.get("discount_value"));
        assertEquals(LocalDate.now(), updated.get("created_at"));
        var created = rows("SELECT o.* FROM tbl_obligations o JOIN tbl_obligation_invoice oi ON oi.obligation_id = o.id "
                + "WHERE oi.invoice_id = 6004").get(0);
        assertEquals(true, created.get("vpd_active"));
        // 1000000 / 1.15 is 869565.22, leaving 130434.78. The 15 is the prepayment rate of
        // disbursement().
        assertAmount("130434.78", created.get("vpd_refund_value"));
        // The transfer equals the 800000 disbursement with nothing deducted.
        assertAmount("800000", created.get("transfer_value"));
        // not a new disbursement: the quota is not consumed again
        assertEquals(quotaMovements, quotaStub.recorded().stream().filter(m -> m.request().getClientId() == 6001L).count());
        var draft = bankDraftStub.recorded().stream().filter(d -> "APP6002".equals(d.getApplicationNumber())).toList();
        // The latest draft for APP6002 covers both obligations: 940000 + 800000 = 1740000.
        assertAmount("1740000", draft.get(draft.size() - 1).getValue());

        // a disbursement beyond the available quota: the error comes back and nothing is written
        var tooLarge = base.applicationNumber("APP6003").value(new BigDecimal("5000000000")).invoices(List.of(
                Invoice.builder().id(6005L).numberSVF("SVF6005").value(BigDecimal.TEN).disbursementValue(BigDecimal.ONE)
                        .discount(BigDecimal.ONE).netDueDate(net).build())).build();
        // block() rethrows the failure, here an IllegalStateException. The next line shows no
        // obligation was written for SVF6005.
        assertThrows(IllegalStateException.class, () -> createObligationUseCase.createObligations(tooLarge).block());
        assertEquals(0, rows("SELECT id FROM tbl_obligations WHERE invoice_number = 'SVF6005'").size());
    }
}
