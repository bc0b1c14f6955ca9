/*
 * Holds the shared fixtures and SQL helpers of the finance-charge job tests, built on execute and
 * rows from JobTest. resetData must run first: it deletes every row in the test id range and
 * inserts the client, product and relationship that obligation points at, plus the rate and the
 * accounting chain. obligation and charge build INSERT statements from their arguments. charges
 * and dec let tests read rows back and compare amounts whatever their scale.
 */
package co.com.bancolombia.financecharge;

import co.com.bancolombia.JobTest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Made-up data of the finance-charge job tests, all in the range 7000-7999 and in the year 2070: a client, a product
 * with its modality and business relationship, the factoring rate of 2070 (30 %) and the accounting configuration
 * of the daily amortization (account 1410054481, one debit and one credit movement).
 */
abstract class FinanceChargeJobBase extends JobTest {

    protected void resetData() {
        // Charge and detail rows are also matched by obligation_id, so rows whose generated id
        // falls outside 7000-7999 are removed too when they belong to a test obligation.
        for (String table : List.of("tbl_finance_charges", "tbl_accounting_movement_detail")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 7000 AND 7999 OR obligation_id BETWEEN 7000 AND 7999");
        }
        // tbl_obligations comes before tbl_client and tbl_business_relationships, whose ids it
        // stores in client_id and business_relationship_id.
        for (String table : List.of("tbl_obligations", "tbl_client", "tbl_business_relationships", "tbl_products_modalities",
                "tbl_products", "tbl_rate", "tbl_rate_type", "tbl_rate_validity_history", "tbl_accounting_movement",
                "tbl_accounting_transaction", "tbl_accounting_account", "tbl_accounting_scenario")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 7000 AND 7999");
        }
        execute("INSERT INTO schsaf.tbl_client (id, document_number, short_name) VALUES (7001, '7001001', 'Cliente J7')");
        execute("INSERT INTO schsaf.tbl_products (id, name, currency) VALUES (7000, 'Producto J7', 'COP')");
        execute("INSERT INTO schsaf.tbl_products_modalities (id, product_id, modality, sequence) VALUES (7000, 7000, 'Con recurso', 0)");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (7000, 7000)");
        execute("INSERT INTO schsaf.tbl_rate_type (id, type_code) VALUES (7000, 'TFAC')");
        execute("INSERT INTO schsaf.tbl_rate (id, rate_type_id, value, start_date, end_date, status) "
                + "VALUES (7000, 7000, 30, '2070-01-01', '2070-12-31', 'CURRENT')");
        // These ids lie outside the range resetData deletes, so they may already exist and the
        // insert is skipped on conflict.
        execute("INSERT INTO schsaf.tbl_accounting_concept (id, description) VALUES (34, 'Amortizacion diaria') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_event (id, description) VALUES (5, 'Amortizacion con recurso') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_process (id, description) VALUES (1, 'Amortizacion') ON CONFLICT DO NOTHING");
        // Upserted rather than skipped, so the description is always the one the tests expect.
        execute("INSERT INTO schsaf.tbl_accounting_scenario (id, description) VALUES (1, '1. Creación') "
                + "ON CONFLICT (id) DO UPDATE SET description = EXCLUDED.description");
        execute("INSERT INTO schsaf.tbl_accounting_account (id, number) VALUES (7000, '1410054481')");
        execute("INSERT INTO schsaf.tbl_accounting_transaction (id, product_id, process_id, event_id, scenario_id) VALUES (7000, 7000, 1, 5, 1)");
        // A debit (D) and a credit (C) movement on the same account, which is why each
        // amortization writes two detail rows.
        execute("INSERT INTO schsaf.tbl_accounting_movement (id, transaction_id, account_id, concept_id, nature) "
                + "VALUES (7000, 7000, 7000, 34, 'D'), (7001, 7000, 7000, 34, 'C')");
    }

    /** An obligation of 1,030,000 (1,000,000 disbursed, 30,000 discount at 20 %), fixed remunerative rate 25 %, base 360. */
    protected void obligation(long id, String createdAt, String netDueDate, String totalDueDate, int accruedAmortized,
                              boolean vpdActive) {
        // The net due date also fills invoice_due_date; the principal balance starts at the full
        // 1,030,000 and the state at CURRENT, with only the accrued amortization and the VPD flag
        // taken from the arguments.
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, created_at, invoice_due_date, "
                + "net_due_date, total_due_date, base, discount_rate, fixed_remunerative_rate, remunerative_rate, prepayment_rate, "
                + "provider_rate, invoice_value, disbursement_value, discount_value, tax_value, transfer_value, principal_balance, "
                + "remunerative_balance, moratorium_balance, accrued_amortized, accrued_remunerative, accrued_moratorium, state, "
                + "vpd_active, vpd_refund_value) VALUES (" + id + ", 7001, 7000, '" + createdAt + "', '" + netDueDate + "', '"
                + netDueDate + "', '" + totalDueDate + "', 360, 20, 25, 25, 20, 0, 1030000, 1000000, 30000, 0, 1000000, 1030000, "
                + "0, 0, " + accruedAmortized + ", 0, 0, 'CURRENT', " + vpdActive + ", 0)");
    }

    /**
     * The value arrives as a string and goes into the SQL verbatim, so "0.00" or "759.11" keep
     * their exact decimals.
     */
    protected void charge(long id, long obligationId, int type, String createdAt, String value, int days, String process,
                          String uuid) {
        // The rate is 30 for type 3 and 20 for every other type; a null uuid becomes SQL NULL and
        // any other value is quoted.
        execute("INSERT INTO schsaf.tbl_finance_charges (id, obligation_id, finance_charge_type_id, created_at, rate, "
                + "finance_charge_value, principal_balance, days_number, process_type, uuid) VALUES (" + id + ", " + obligationId
                + ", " + type + ", '" + createdAt + "', " + (type == 3 ? 30 : 20) + ", " + value + ", 1030000, " + days + ", '"
                + process + "', " + (uuid == null ? "NULL" : "'" + uuid + "'") + ")");
    }

    /**
     * Ordered by id, so list positions follow insertion order.
     */
    protected List<Map<String, Object>> charges(long obligationId) {
        return rows("SELECT * FROM schsaf.tbl_finance_charges WHERE obligation_id = " + obligationId + " ORDER BY id");
    }

    /**
     * Goes through toString so it works on BigDecimal, Integer or Double; stripping zeros makes
     * 185.00 and 185 equal, since BigDecimal.equals also compares scale.
     */
    protected static BigDecimal dec(Object value) {
        return new BigDecimal(value.toString()).stripTrailingZeros();
    }
}
