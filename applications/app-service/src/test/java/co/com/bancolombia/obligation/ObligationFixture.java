/*
 * Shared setup for the obligation test classes. seed() first deletes the rows in the id range,
 * starting with the tables keyed by obligation_id. It then inserts clients, product, modality,
 * relationship, invoice header, invoices, obligations and their links in that order. Subclasses
 * call it from their own setup before adding rows, and they compare amounts through assertAmount.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.JobTest;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Made-up data of the obligation tests (ids 6100-6199): holder 6101, payer 6102, provider 6103, a product,
 * modality and business relationship, one disbursement APP6101 with two invoices and their obligations:
 * 6101 CURRENT (remunerative 30 %, net due in 100 days) and 6102 EXPIRED (20 %, net due 10 days ago, total due today).
 */
abstract class ObligationFixture extends JobTest {

    protected void seed() {
        // These two tables hold obligation ids rather than their own ids in the range, so they are
        // cleared by obligation_id before the obligations go.
        execute("DELETE FROM tbl_obligation_invoice WHERE obligation_id BETWEEN 6100 AND 6199");
        execute("DELETE FROM tbl_obligation_historical WHERE obligation_id BETWEEN 6100 AND 6199");
        // Receivables, payment applications, instructions and drafts are cleared too, so rows left
        // in 6100-6199 do not leak into later lookups.
        for (String table : new String[]{"tbl_obligations", "tbl_invoice", "tbl_invoice_header", "tbl_client",
                "tbl_products", "tbl_products_modalities", "tbl_business_relationships", "tbl_receivable",
                "tbl_payment_application", "tbl_payment_instruction", "tbl_payback_drafts"}) {
            execute("DELETE FROM " + table + " WHERE id BETWEEN 6100 AND 6199");
        }
        execute("INSERT INTO tbl_client (id, document_number, full_name, short_name, mdm_key) VALUES "
                + "(6101, '6101', 'Holder 6101 SA', 'HOLDER6101', 'MDM6101'), "
                + "(6102, '6102', 'Payer 6102 SA', 'PAYER6102', 'MDM6102'), "
                + "(6103, '6103', 'Provider 6103 SA', 'PROVIDER6103', 'MDM6103')");
        execute("INSERT INTO tbl_products (id, name, currency) VALUES (6101, 'Confirming6101', 'COP')");
        execute("INSERT INTO tbl_products_modalities (id, product_id, acronym, modality, sequence, state) "
                + "VALUES (6101, 6101, 'CCR', 'Con recurso', 61, 'APPROVED')");
        execute("INSERT INTO tbl_business_relationships (id, productmodality_id, payer_id, provider_id, state) "
                + "VALUES (6101, 6101, 6102, 6103, 'APPROVED')");
        execute("INSERT INTO tbl_invoice_header (id, application_number, application_date, payer_id, provider_id, "
                + "days_with_cost) VALUES (6101, 'APP6101', CURRENT_DATE - 20, 6102, 6103, 120)");
        execute("INSERT INTO tbl_invoice (id, invoice_header_id, number, number_svf) VALUES "
                + "(6101, 6101, 'F6101', 'SVF6101'), (6102, 6101, 'F6102', 'SVF6102')");
        // Both obligation rows share this one column list, so each value tuple must follow its
        // order exactly.
        String columns = "INSERT INTO tbl_obligations (id, client_id, business_relationship_id, created_at, "
                + "invoice_due_date, net_due_date, total_due_date, base, discount_rate, fixed_remunerative_rate, "
                + "remunerative_rate, prepayment_rate, provider_rate, invoice_value, disbursement_value, "
                + "discount_value, tax_value, transfer_value, principal_balance, remunerative_balance, "
                + "moratorium_balance, receivables_balance, accrued_amortized, accrued_remunerative, "
                + "accrued_moratorium, state, invoice_number, vpd_active) VALUES ";
        // For 6101, transfer 896400 is disbursement 900000 less tax 3600, and discount 100000 is
        // invoice 1000000 less disbursement. Its balances are principal 1000000, remunerative 2000
        // and receivables 500.
        execute(columns + "(6101, 6101, 6101, CURRENT_DATE - 20, CURRENT_DATE + 100, CURRENT_DATE + 100, "
                + "CURRENT_DATE + 130, 365, 5, 30, 30, 12, 10, 1000000, 900000, 100000, 3600, 896400, "
                + "1000000, 2000, 0, 500, 0, 0, 0, 'CURRENT', 'SVF6101', false)");
        // For 6102, discount 20000 is 500000 less 480000 and there is no tax, so transfer equals
        // disbursement. Its balances are principal 400000, remunerative 1000 and moratorium 300.
        execute(columns + "(6102, 6101, 6101, CURRENT_DATE - 20, CURRENT_DATE - 10, CURRENT_DATE - 10, "
                + "CURRENT_DATE, 365, 4, 20, 20, 12, 10, 500000, 480000, 20000, 0, 480000, "
                + "400000, 1000, 300, 0, 0, 0, 0, 'EXPIRED', 'SVF6102', false)");
        // Each obligation is linked to the invoice with the same id.
        execute("INSERT INTO tbl_obligation_invoice (obligation_id, invoice_id) VALUES (6101, 6101), (6102, 6102)");
    }

    protected static void assertAmount(String expected, Object actual) {
        // compareTo makes 5 equal to 5.00. A non-BigDecimal actual fails the cast, and the message
        // is only built when the check fails.
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual), () -> expected + " <> " + actual);
    }
}
