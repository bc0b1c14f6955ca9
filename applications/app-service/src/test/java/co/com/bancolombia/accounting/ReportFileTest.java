/*
 * Runs the report upload use cases against the database and an S3 bucket, then reads the written
 * files back and checks their exact text. Each test seeds rows with ids 8600–8699 through execute.
 * It then drives the jobs that produce the data a report reads: movement generation followed by
 * the daily balance job, or direct inserts for the conciliation file. Finally it calls an
 * UploadReportFile method and fetches the object by its folder and dated name with read. The
 * cleanup in setUp and at the start of a test lets fixed-id inserts be rerun.
 */
package co.com.bancolombia.accounting;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.s3.S3Operation;
import co.com.bancolombia.usecase.accounting.CreateAccountingBalanceUseCase;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementUseCase;
import co.com.bancolombia.usecase.accounting.UploadReportFile;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportFileTest extends JobTest {

    /**
     * Folder prefix in the bucket for both balance reports; the conciliation file is read from its
     * own prefix given inline.
     */
    private static final String FOLDER = "L_NU0217001_HerramientadeConciliacionUniversal_Simetrik_cnxucusm/";

    @Autowired
    private UploadReportFile uploadReportFile;
    @Autowired
    private GenerateAccountingMovementUseCase accountingMovementUseCase;
    @Autowired
    private CreateAccountingBalanceUseCase balanceUseCase;
    @Autowired
    private S3Operation s3Operation;
    /**
     * Bucket that read fetches from, taken from the same property the adapters use.
     */
    @Value("${adapters.s3.bucket-name}")
    private String bucket;

    @BeforeEach
    void setUp() {
        // Removes earlier rows in the 8600–8699 range so the fixed-id inserts of each test do not
        // collide; movements are listed before the transactions and accounts they point to.
        for (String table : List.of("tbl_accounting_movement", "tbl_accounting_transaction", "tbl_accounting_account",
                "tbl_client", "tbl_products", "tbl_products_modalities", "tbl_business_relationships", "tbl_invoice_header",
                "tbl_invoice", "tbl_obligations", "tbl_receivable", "tbl_maintenance", "tbl_payback_drafts",
                "tbl_payment_instruction", "tbl_payment_application", "tbl_bank_drafts")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 8600 AND 8699");
        }
        // This join table is matched by obligation id rather than by an id column.
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE obligation_id BETWEEN 8600 AND 8699");
    }

    // Balances written by the daily balance job from the movements of two accounts: two days of the past month, one of this one
    @Test
    void balanceReportsCarryTheBalancesOfTheDayAndTheClosesOfThePreviousMonths() throws IOException {
        // Movement details and balances are written by the jobs, so they are cleared by movement
        // id and by the test NIT rather than by the range in setUp.
        execute("DELETE FROM schsaf.tbl_accounting_movement_detail WHERE movement_id BETWEEN 8600 AND 8699");
        execute("DELETE FROM schsaf.tbl_accounting_balance WHERE nit = '8000000086'");
        execute("INSERT INTO schsaf.tbl_products (id, name) VALUES (8600, 'Producto 8600')");
        // Catalog rows that may already exist; ON CONFLICT DO NOTHING keeps the insert from
        // failing on a rerun.
        execute("INSERT INTO schsaf.tbl_accounting_process (id, description) VALUES (17, 'Autorretencion') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_event (id, description) VALUES (82, 'Autorretencion') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_scenario (id, description) VALUES (1, '1. Creación') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_concept (id, description) VALUES (51, 'Recaudo'), (1, 'Valor a aplicar') "
                + "ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_transaction (id, product_id, process_id, event_id, scenario_id) "
                + "VALUES (8601, 8600, 17, 82, 1)");
        execute("INSERT INTO schsaf.tbl_accounting_account (id, number) VALUES (8601, '1410058601'), (8602, '1605408601')");
        // Concept 51 is booked as a debit on account 8601 and concept 1 as a credit on account
        // 8602, matching the two concepts balances() sends.
        execute("INSERT INTO schsaf.tbl_accounting_movement (id, transaction_id, account_id, concept_id, nature) "
                + "VALUES (8601, 8601, 8601, 51, 'DEBIT'), (8602, 8601, 8602, 1, 'CREDIT')");
        YearMonth past = YearMonth.now().minusMonths(1);
        // Days 10 and 20 of last month give running balances of 100/100, then 150/130; day 1 of
        // this month must stay out of the previous-months report.
        balances(past.atDay(10), "100", "100");
        balances(past.atDay(20), "50", "30");
        balances(YearMonth.now().atDay(1), "7", "7");

        // For day 20, movement_value is that day's amount and value the running balance: 100 + 50
        // = 150 on the debit account, 100 + 30 = 130 on the credit one.
        assertTrue(uploadReportFile.uploadReportAccountBalanceDetail(past.atDay(20)).block());
        assertEquals("account_number,nit,nature,movement_value,value\n1410058601,8000000086,DEBIT,50,150\n"
                + "1605408601,8000000086,CREDIT,30,130\n", read(FOLDER + "Saldos_detallados_SAF_" + basic(past.atDay(20)) + ".txt"));
        // Day 15 had no movements, yet the file is still written and holds only the header.
        assertTrue(uploadReportFile.uploadReportAccountBalanceDetail(past.atDay(15)).block());
        assertEquals("account_number,nit,nature,movement_value,value\n",
                read(FOLDER + "Saldos_detallados_SAF_" + basic(past.atDay(15)) + ".txt"));

        assertTrue(uploadReportFile.uploadReportAccountBalancePreviousMonths().block());
        // The consolidated file is named by today's date, not by the month it reports.
        List<String> months = read(FOLDER + "Saldos_consolidados_mes_" + basic(LocalDate.now()) + ".txt").lines().toList();
        assertEquals("month,account_number,nit,nature,created_at,value", months.get(0));
        String month = past.format(DateTimeFormatter.ofPattern("yyyyMM"));
        // Last month's close is its latest balance, day 20 with 150 and 130. Only lines with the
        // test NIT are compared, and no line may come from this month's day-1 balance of 7.
        assertEquals(List.of(month + ",1410058601,8000000086,DEBIT," + past.atDay(20) + ",150",
                month + ",1605408601,8000000086,CREDIT," + past.atDay(20) + ",130"),
                months.stream().filter(line -> line.contains(",8000000086,")).toList());
    }

    // The accounting system's movements of the day on the two accounts, then the daily balance job
    private void balances(LocalDate day, String debit, String credit) {
        // Both concepts carry the same NIT and day; blockLast waits for every generated movement,
        // so the balance job run next sees them.
        accountingMovementUseCase.generateAccountingMovement(AccountingMovement.builder().product(8600L).event(82L)
                .process(17L).scenario(1L).createdAt(day).concepts(List.of(
                        AccountingConcept.builder().concept(51L).value(new BigDecimal(debit)).identification("8000000086").build(),
                        AccountingConcept.builder().concept(1L).value(new BigDecimal(credit)).identification("8000000086").build()))
                .build()).blockLast();
        // Must follow that day's movements; run earlier, the day's balance would not include them.
        balanceUseCase.createAccountingBalance(day).block();
    }

    private static String basic(LocalDate date) {
        // BASIC_ISO_DATE gives yyyyMMdd, e.g. 2088-07-31 becomes 20880731, the date part of the
        // file names.
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    void conciliationFileHoldsHeaderObligationsAndClientBalances() throws IOException {
        // Four clients in distinct roles: 8601 holds the obligations, 8602 is the invoice payer,
        // 8603 the provider, and 8604 has only receivables and a payback draft.
        execute("INSERT INTO schsaf.tbl_client (id, document_number, short_name) VALUES (8601, '8000000081', 'Deudor'), "
                + "(8602, '8000000082', 'Pagador'), (8603, '8000000083', 'Proveedor'), (8604, '8000000084', 'Otro')");
        execute("INSERT INTO schsaf.tbl_products (id, name) VALUES (8600, 'Producto 8600')");
        execute("INSERT INTO schsaf.tbl_products_modalities (id, product_id, modality) VALUES (8601, 8600, 'Con recurso')");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (8601, 8601)");
        execute("INSERT INTO schsaf.tbl_invoice_header (id, payer_id, provider_id) VALUES (8601, 8602, 8603)");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id, number, number_svf) VALUES (8601, 8601, 'F8601', 'SVF8601')");
        execute("INSERT INTO schsaf.tbl_bank_drafts (id, invoice_header_id, application_date) VALUES (8601, 8601, '2088-07-10')");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (8601, 8601), (8602, 8601)");
        // Obligation 8601 is CURRENT with a moratorium balance of 3.456; 8602 is CANCELED on the
        // same invoice, and only one debtor line is expected.
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, state, invoice_value, "
                + "discount_value, accrued_amortized, tax_value, principal_balance, remunerative_balance, moratorium_balance, "
                + "homologation_consecutive, vpd_active, vpd_refund_value) VALUES "
                + "(8601, 8601, 8601, 'CURRENT', 1000, 50, 20, 5, 950, 12, 3.456, 86010, false, null), "
                + "(8602, 8601, 8601, 'CANCELED', 1000, 50, 20, 5, 0, 0, 0, null, true, 4)");
        execute("INSERT INTO schsaf.tbl_payment_application (id, payment_date) VALUES (8601, '2088-07-20')");
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, payment_application_id, state) "
                + "VALUES (8601, 8601, 8601, 'APPLIED')");
        // At 2088-07-31 only receivable 8601 counts: 300 - 100 paid = 200. Receivable 8602 is PAID
        // and 8603 is created after the process date.
        execute("INSERT INTO schsaf.tbl_receivable (id, client_id, value, paid_value, state, created_at) VALUES "
                + "(8601, 8604, 300, 100, 'CREATED', '2088-07-01'), (8602, 8604, 90, 0, 'PAID', '2088-07-01'), "
                + "(8603, 8604, 70, 0, 'CREATED', '2088-08-01')");
        execute("INSERT INTO schsaf.tbl_maintenance (id, state) VALUES (8601, 'APPROVED_PENDING')");
        // The PENDING draft points through payment instruction 8601 to obligation 8601, whose
        // invoice header names 8602 as payer.
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, maintenance_id, client_id, payment_instruction_id, rft_value, "
                + "gmf_value, payback_draft_value, state) VALUES (8601, 8601, 8604, 8601, 3, 1, 86, 'PENDING')");

        assertTrue(uploadReportFile.uploadFileConciliation(LocalDate.of(2088, 7, 31)).block());

        List<String> lines = read("conciliacion_definitiva/Balance_Transactions_SAF_20880731.txt").lines().toList();
        assertTrue(lines.get(0).startsWith("send_date|document_provider|"));
        // In the debtor line, CURRENT shows as Vigente and the date is the payment date of the
        // applied instruction. 30.00 matches the 50 discount less the 20 accrued, and 3.456 is
        // printed as 3.46.
        assertEquals(List.of("20880731|8000000083|Proveedor|8000000082|Pagador|8000000081|Deudor|Producto 8600|Con recurso|COP|"
                        + "SVF8601|86010|F8601|N|2088-07-20|Vigente|1000.00|50.00|20.00|30.00|0.00|0|5.00|950.00|12.00|3.46|0|0|0"),
                lines.stream().filter(line -> line.contains("|8000000081|")).toList());
        // a bank draft applied after the process date leaves its obligations out
        assertTrue(uploadReportFile.uploadFileConciliation(LocalDate.of(2088, 7, 9)).block());
        assertTrue(read("conciliacion_definitiva/Balance_Transactions_SAF_20880709.txt").lines()
                .noneMatch(line -> line.contains("|8000000081|")));
        // the receivable balance of the client, then the pending drafts: of its payer, and of the client
        assertEquals(List.of("20880731|||8000000082||||||||||||||||||3.00|1.00||||0.00|0.00|86.00"),
                lines.stream().filter(line -> line.startsWith("20880731|||8000000082|")).toList());
        // The draft's rft 3, gmf 1 and value 86 appear on both the payer's line and the client's
        // own line; 200.00 is the receivable balance worked out above.
        assertEquals(List.of("20880731|||8000000084||||||||||||||||||3.00|1.00||||200.00|0.00|86.00"),
                lines.stream().filter(line -> line.startsWith("20880731|||8000000084|")).toList());
    }

    private String read(String key) throws IOException {
        // Blocks for the object stream and closes it through try-with-resources after decoding all
        // its bytes as UTF-8.
        try (InputStream stream = s3Operation.getItem(bucket, key).block()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
