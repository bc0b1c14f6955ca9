package co.com.bancolombia.accounting;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.s3.S3Operation;
import co.com.bancolombia.usecase.accounting.UploadReportFile;

import java.io.IOException;
import java.io.InputStream;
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

    private static final String FOLDER = "L_NU0217001_HerramientadeConciliacionUniversal_Simetrik_cnxucusm/";

    @Autowired
    private UploadReportFile uploadReportFile;
    @Autowired
    private S3Operation s3Operation;
    @Value("${adapters.s3.bucket-name}")
    private String bucket;

    @BeforeEach
    void setUp() {
        for (String table : List.of("tbl_client", "tbl_products", "tbl_products_modalities", "tbl_business_relationships",
                "tbl_invoice_header", "tbl_invoice", "tbl_obligations", "tbl_receivable", "tbl_maintenance",
                "tbl_payback_drafts", "tbl_payment_instruction", "tbl_payment_application", "tbl_bank_drafts")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 8600 AND 8699");
        }
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE obligation_id BETWEEN 8600 AND 8699");
    }

    @Test
    void balanceReportsGoToTheBucketFolder() throws IOException {
        assertTrue(uploadReportFile.uploadReportAccountBalanceDetail(LocalDate.of(2088, 7, 31)).block());
        assertEquals("SALDOS_DETALLADOS|csv|20880731\n", read(FOLDER + "Saldos_detallados_SAF_20880731.txt"));

        assertTrue(uploadReportFile.uploadReportAccountBalancePreviousMonths().block());
        assertEquals("SALDOS_CONSOLIDADOS_MES|csv|" + YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"))
                + "\n", read(FOLDER + "Saldos_consolidados_mes_" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".txt"));
    }

    @Test
    void conciliationFileHoldsHeaderObligationsAndClientBalances() throws IOException {
        execute("INSERT INTO schsaf.tbl_client (id, document_number, short_name) VALUES (8601, '8000000081', 'Deudor'), "
                + "(8602, '8000000082', 'Pagador'), (8603, '8000000083', 'Proveedor'), (8604, '8000000084', 'Otro')");
        execute("INSERT INTO schsaf.tbl_products (id, name) VALUES (8600, 'Producto 8600')");
        execute("INSERT INTO schsaf.tbl_products_modalities (id, product_id, modality) VALUES (8601, 8600, 'Con recurso')");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (8601, 8601)");
        execute("INSERT INTO schsaf.tbl_invoice_header (id, payer_id, provider_id) VALUES (8601, 8602, 8603)");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id, number, number_svf) VALUES (8601, 8601, 'F8601', 'SVF8601')");
        execute("INSERT INTO schsaf.tbl_bank_drafts (id, invoice_header_id, application_date) VALUES (8601, 8601, '2088-07-10')");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (8601, 8601), (8602, 8601)");
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, state, invoice_value, "
                + "discount_value, accrued_amortized, tax_value, principal_balance, remunerative_balance, moratorium_balance, "
                + "homologation_consecutive, vpd_active, vpd_refund_value) VALUES "
                + "(8601, 8601, 8601, 'CURRENT', 1000, 50, 20, 5, 950, 12, 3.456, 86010, false, null), "
                + "(8602, 8601, 8601, 'CANCELED', 1000, 50, 20, 5, 0, 0, 0, null, true, 4)");
        execute("INSERT INTO schsaf.tbl_payment_application (id, payment_date) VALUES (8601, '2088-07-20')");
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, payment_application_id, state) "
                + "VALUES (8601, 8601, 8601, 'APPLIED')");
        execute("INSERT INTO schsaf.tbl_receivable (id, client_id, value, paid_value, state, created_at) VALUES "
                + "(8601, 8604, 300, 100, 'CREATED', '2088-07-01'), (8602, 8604, 90, 0, 'PAID', '2088-07-01'), "
                + "(8603, 8604, 70, 0, 'CREATED', '2088-08-01')");
        execute("INSERT INTO schsaf.tbl_maintenance (id, state) VALUES (8601, 'APPROVED_PENDING')");
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, maintenance_id, client_id, payment_instruction_id, rft_value, "
                + "gmf_value, payback_draft_value, state) VALUES (8601, 8601, 8604, 8601, 3, 1, 86, 'PENDING')");

        assertTrue(uploadReportFile.uploadFileConciliation(LocalDate.of(2088, 7, 31)).block());

        List<String> lines = read("conciliacion_definitiva/Balance_Transactions_SAF_20880731.txt").lines().toList();
        assertTrue(lines.get(0).startsWith("send_date|document_provider|"));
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
        assertEquals(List.of("20880731|||8000000084||||||||||||||||||3.00|1.00||||200.00|0.00|86.00"),
                lines.stream().filter(line -> line.startsWith("20880731|||8000000084|")).toList());
    }

    private String read(String key) throws IOException {
        try (InputStream stream = s3Operation.getItem(bucket, key).block()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
