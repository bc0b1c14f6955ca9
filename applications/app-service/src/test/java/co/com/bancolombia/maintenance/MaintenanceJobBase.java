/*
 * Seeds and reads the rows the maintenance tests work on. Each test class runs clean over its own
 * id block before every test, then calls obligation once per id. obligation writes an obligation
 * with its client, modality, relationship, invoice header and invoice, all under that same id. The
 * remaining helpers build maintenance requests and read back amounts, stored values and error
 * messages.
 */
package co.com.bancolombia.maintenance;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import reactor.core.Exceptions;
import reactor.core.publisher.Mono;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Made-up obligations and helpers shared by the maintenance job tests (ids 9000-9999). */
abstract class MaintenanceJobBase extends JobTest {

    /**
     * Set once when the class is initialised, so every test in a run compares against the same
     * day.
     */
    static final LocalDate TODAY = LocalDate.now();

    // deletes the rows of the id range: obligations and what hangs on them
    void clean(long from, long to) {
        for (String table : List.of("tbl_obligations.id", "tbl_business_relationships.id",
                "tbl_products_modalities.id", "tbl_client.id", "tbl_invoice_header.id", "tbl_invoice.id",
                "tbl_products.id", "tbl_payback_drafts.payment_instruction_id", "tbl_obligation_invoice.obligation_id",
                "tbl_payment_instruction.obligation_id", "tbl_rate_validity_history.obligation_id",
                "tbl_maintenance_relationships.id_maintenance", "tbl_receivable.maintenance_id",
                "tbl_account_payable.maintenance_id")) {
            // Replacing the dot with WHERE turns tbl_obligations.id over 9100-9199 into DELETE
            // FROM schsaf.tbl_obligations WHERE id BETWEEN 9100 AND 9199; child tables are matched
            // on the column that holds the obligation or maintenance id.
            execute("DELETE FROM schsaf." + table.replace(".", " WHERE ") + " BETWEEN " + from + " AND " + to);
        }
    }

    // an obligation of 1.000.000 placed 60 days (base 360) before its net due date, provider 9199
    void obligation(long id, String netDueDate, String totalDueDate, String state) {
        // Only the client inserts skip conflicts, so many obligations can share provider 9199;
        // every other row is inserted plainly, so each id is seeded once after clean.
        execute("INSERT INTO schsaf.tbl_client (id, document_number, short_name) VALUES (" + id + ", '" + id
                + "', 'Cliente " + id + "') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_client (id, document_number, short_name) VALUES (9199, '9199',"
                + " 'Proveedor') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_products_modalities (id, sequence, state) VALUES (" + id
                + ", 1, 'APPROVED')");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (" + id + ", "
                + id + ")");
        execute("INSERT INTO schsaf.tbl_invoice_header (id, application_date, payer_id, provider_id,"
                + " days_with_cost) VALUES (" + id + ", '2026-11-10', " + id + ", 9199, 10)");
        // SVF followed by the id is the invoice number that the massive lookup and the reports
        // match.
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id, number, number_svf) VALUES (" + id
                + ", " + id + ", 'F" + id + "', 'SVF" + id + "')");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (" + id + ", "
                + id + ")");
        // Invoice 1.000.000 less discount 50.000 gives the 950.000 disbursed and owed as
        // principal; every rate is 20 except the prepayment rate of 1.
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, created_at,"
                + " invoice_due_date, net_due_date, total_due_date, base, discount_rate, remunerative_rate,"
                + " fixed_remunerative_rate, prepayment_rate, provider_rate, invoice_value, disbursement_value,"
                + " discount_value, principal_balance, remunerative_balance, moratorium_balance, receivables_balance,"
                + " accrued_amortized, accrued_remunerative, accrued_moratorium, state) VALUES (" + id + ", " + id
                + ", " + id + ", '2026-11-10', '" + netDueDate + "', '" + netDueDate + "', '" + totalDueDate
                + "', 360, 20, 20, 20, 1, 20, 1000000, 950000, 50000, 950000, 0, 0, 0, 0, 0, 0, '" + state + "')");
    }

    static Maintenance type(String type, String value) {
        return Maintenance.builder().type(type).value(value).build();
    }

    static void assertAmount(String expected, Object actual) {
        // compareTo ignores scale, so 950000 matches 950000.00; actual must already be a
        // BigDecimal or the cast throws.
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual), expected + " <> " + actual);
    }

    // the first column of the first row
    Object value(String sql) {
        // Callers select a single column; an empty result throws on get(0) rather than returning
        // null.
        return rows(sql).get(0).values().iterator().next();
    }

    String error(Mono<?> mono) {
        // unwrap strips the RuntimeException that block wraps checked errors in, so the original
        // message is returned; a Mono that completes without error fails the assertion.
        return Exceptions.unwrap(assertThrows(RuntimeException.class, mono::block)).getMessage();
    }
}
