/*
 * Shared fixture for the payment job tests. It deletes every row tied to ids 10000-10999 before
 * each test. Its builders insert a payer with its provider, relationship and modality, insert
 * obligations with fixed invoice and discount figures, and build in-memory payment applications.
 * All dates are relative to TODAY, so due dates, creation dates and payment dates stay consistent
 * with each other. prepaymentDiscount and assertAmount give tests an expected discount and an
 * amount check that ignores scale.
 */
package co.com.bancolombia.payment;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.common.Currency;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentapplication.emun.PaymentApplicationType;
import co.com.bancolombia.stubs.service.ClientServiceStub;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Made-up rows of the payment tests: ids, client ids and documents 10000-10999. */
abstract class PaymentData extends JobTest {

    /**
     * Computed once when the class loads and shared by every test, so all inserted dates and
     * default payment dates count from the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Autowired
    ClientServiceStub clientService;

    /**
     * Runs before each test of the subclasses. Child rows are also deleted by the column that
     * references test ids. For example, a DPP receivable or payback draft created by the use cases
     * with its own id, but for client 10001 or 10002, is removed through client_id.
     */
    @BeforeEach
    void clean() {
        execute("DELETE FROM schsaf.tbl_payment_instruction WHERE id BETWEEN 10000 AND 10999"
                + " OR obligation_id BETWEEN 10000 AND 10999");
        execute("DELETE FROM schsaf.tbl_payback_drafts WHERE id BETWEEN 10000 AND 10999"
                + " OR client_id BETWEEN 10000 AND 10999");
        execute("DELETE FROM schsaf.tbl_receivable_payment_details WHERE id BETWEEN 10000 AND 10999"
                + " OR receivable_id BETWEEN 10000 AND 10999 OR payment_application_id BETWEEN 10000 AND 10999");
        execute("DELETE FROM schsaf.tbl_receivable WHERE id BETWEEN 10000 AND 10999 OR client_id BETWEEN 10000 AND 10999");
        execute("DELETE FROM schsaf.tbl_finance_charges WHERE obligation_id BETWEEN 10000 AND 10999");
        execute("DELETE FROM schsaf.tbl_maintenance_relationships WHERE id_maintenance BETWEEN 10000 AND 10999");
        // These tables are keyed directly by the test ids, so deleting by id alone covers them.
        for (String table : List.of("tbl_obligations", "tbl_business_relationships", "tbl_products_modalities",
                "tbl_client", "tbl_payment_application", "tbl_payment", "tbl_maintenance", "tbl_invoice",
                "tbl_invoice_header")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 10000 AND 10999");
        }
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE obligation_id BETWEEN 10000 AND 10999");
    }

    /** client id (document id), its provider id + 1, product modality and business relation id refunding to whom says */
    void client(long id, String refundByPrepayment, String selfRetainer) {
        // Inserts two clients: the payer with the given id and the provider with id + 1, so
        // client(10001, ...) creates 10001 and 10002. The modality and relationship reuse the
        // payer id and link the pair. Only the payer is added to the client service stub.
        execute("INSERT INTO schsaf.tbl_client (id, document_number, full_name, self_retainer_other_income) VALUES ("
                + id + ", '" + id + "', 'Payer " + id + "', '" + selfRetainer + "'), (" + (id + 1) + ", '" + (id + 1)
                + "', 'Provider " + id + "', 'NO')");
        execute("INSERT INTO schsaf.tbl_products_modalities (id, sequence, state) VALUES (" + id + ", 3, 'APPROVED')");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, state, refund_negotiation, refund_by_prepayment,"
                + " payer_id, provider_id, productmodality_id) VALUES (" + id + ", 'APPROVED', 'Tasa', '"
                + refundByPrepayment + "', " + id + ", " + (id + 1) + ", " + id + ")");
        clientService.addClient(Client.builder().id(id).documentNumber(String.valueOf(id))
                .selfRetainerOtherIncome(selfRetainer).build());
    }

    /** an obligation of invoice 1000 at 12 % prepayment rate (base 365), discount 100 of which 40 amortized */
    void obligation(long id, long clientId, int dueInDays, String principal, String remunerative, String moratorium) {
        // Created 10 days before TODAY and due dueInDays after it. business_relationship_id is the
        // client id, matching the relationship that client() inserts, and homologation_consecutive
        // reuses the obligation id. Every obligation shares invoice 1000, discount 100 with 40
        // amortized, discount_rate 10 and prepayment_rate 12; only balances and term differ.
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, created_at, total_due_date,"
                + " net_due_date, base, discount_rate, prepayment_rate, invoice_value, discount_value, principal_balance,"
                + " remunerative_balance, moratorium_balance, accrued_amortized, state, vpd_active, invoice_due_date,"
                + " remunerative_rate, fixed_remunerative_rate, provider_rate, disbursement_value, tax_value, transfer_value,"
                + " accrued_remunerative, accrued_moratorium, vpd_refund_rate, vpd_refund_value, homologation_consecutive)"
                + " VALUES (" + id + ", " + clientId + ", " + clientId + ", '" + TODAY.minusDays(10) + "', '"
                + TODAY.plusDays(dueInDays) + "', '" + TODAY.plusDays(dueInDays) + "', 365, 10, 12, 1000, 100, " + principal
                + ", " + remunerative + ", " + moratorium + ", 40, 'CURRENT', false, '" + TODAY.plusDays(dueInDays)
                + "', 20, 20, 10, 900, 0, 900, 0, 0, 0, 0, " + id + ")");
    }

    /**
     * Payer and document are always 10001 whatever the id. id and applicationId both take the
     * given id, which tests then use as payment_application_id. Date, type and payer are changed
     * afterwards through setters.
     */
    PaymentApplication payment(long id, String value, Currency currency) {
        return PaymentApplication.builder().id(id).applicationId(id).clientDocument("10001").clientIdPayer(10001L)
                .paymentDate(TODAY).value(new BigDecimal(value)).currency(currency)
                .clientPaymentInstruction(2L).paymentApplicationType(PaymentApplicationType.TO_THE_EXPIRATION).build();
    }

    /** invoice 1000 less its present value at 12 % a year over the days left to the net due date */
    static BigDecimal prepaymentDiscount(int days) {
        // Rounds the present value to 2 decimals before subtracting: for 30 days, 1000 /
        // 1.12^(30/365) ≈ 990.73, so the discount is 9.27. The 365.0 forces floating-point
        // division of the days.
        BigDecimal present = BigDecimal.valueOf(1000 / Math.pow(1.12, days / 365.0)).setScale(2, RoundingMode.HALF_UP);
        return BigDecimal.valueOf(1000).subtract(present);
    }

    /**
     * compareTo ignores scale, so "5" matches 5.00 from the database. actual must be a BigDecimal
     * or the cast fails, while expected may be a String or a BigDecimal because it is parsed from
     * toString.
     */
    static void assertAmount(Object expected, Object actual) {
        assertEquals(0, new BigDecimal(expected.toString()).compareTo((BigDecimal) actual),
                () -> expected + " != " + actual);
    }
}
