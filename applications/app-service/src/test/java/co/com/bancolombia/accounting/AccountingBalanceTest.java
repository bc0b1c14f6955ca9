/*
 * Exercises accounting jobs on rows the tests write into schsaf: the auto-retention movement, the
 * daily accounting balance, and the collection-account and payment-application control queries.
 * Test rows use ids 8500 to 8599, the NIT below or dates in 2089 and 2090, and setUp deletes them
 * before each test so every run starts from the same rows. Catalog rows are inserted with ON
 * CONFLICT DO NOTHING so that rows already present are kept. Auto-retention results are read from
 * the movements recorded by AccountingMovementServiceStub. Balances are read back from
 * tbl_accounting_balance, and control rows come from the lists the use cases return, filtered to
 * this NIT.
 */
package co.com.bancolombia.accounting;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.accounting.AccountingControlCollection;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.ControlPaymentApplication;
import co.com.bancolombia.model.accounting.request.ControlPaymentApplicationRequest;
import co.com.bancolombia.stubs.queue.AccountingMovementServiceStub;
import co.com.bancolombia.usecase.accounting.CreateAccountingBalanceUseCase;
import co.com.bancolombia.usecase.accounting.GenerateAutoRetentionAccountingMovementUseCase;
import co.com.bancolombia.usecase.accounting.GetCollectionAccountInfoUseCase;
import co.com.bancolombia.usecase.accounting.GetPaymentApplicationInfoUseCase;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static java.time.temporal.TemporalAdjusters.lastDayOfMonth;
import static org.junit.jupiter.api.Assertions.assertEquals;

class AccountingBalanceTest extends JobTest {

    /**
     * Tags the details and balances of these tests so results can be filtered to them among other
     * rows in the same tables.
     */
    private static final String NIT = "8000000061";

    @Autowired
    private GenerateAutoRetentionAccountingMovementUseCase autoRetentionUseCase;
    @Autowired
    private CreateAccountingBalanceUseCase balanceUseCase;
    @Autowired
    private GetCollectionAccountInfoUseCase collectionUseCase;
    @Autowired
    private GetPaymentApplicationInfoUseCase paymentApplicationUseCase;
    @Autowired
    private AccountingMovementServiceStub accountingMovementService;

    @BeforeEach
    void setUp() {
        // Details go first, then the movements they point to through movement_id, then the
        // transactions, accounts and their parents.
        for (String table : List.of("tbl_accounting_movement_detail", "tbl_accounting_movement", "tbl_accounting_transaction",
                "tbl_accounting_account", "tbl_products", "tbl_invoice", "tbl_receivable")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 8500 AND 8599");
        }
        // The obligation link has no id column in the range, so it is cleared by its obligation.
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE obligation_id = 8525");
        // The balance job writes its own rows, whose ids are not in the range, so they are also
        // removed by NIT and by the 2090 dates the balance test uses.
        execute("DELETE FROM schsaf.tbl_accounting_balance WHERE id BETWEEN 8500 AND 8599 OR nit = '" + NIT
                + "' OR created_at >= '2090-01-01'");
        execute("INSERT INTO schsaf.tbl_products (id, name) VALUES (8500, 'Producto 8500')");
        execute("INSERT INTO schsaf.tbl_accounting_process (id, description) VALUES (3, 'Aplicacion de pagos'), "
                + "(17, 'Autorretencion') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_event (id, description) VALUES (82, 'Autorretencion') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_scenario (id, description) VALUES (1, '1. Creación') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_concept (id, description) VALUES (51, 'Recaudo'), (1, 'Valor a aplicar') "
                + "ON CONFLICT DO NOTHING");
        // Transaction 8501 ties product 8500 to process 17, event 82 and scenario 1; 8502 ties it
        // to process 3. Each account created by accounts() is linked to one of the two.
        execute("INSERT INTO schsaf.tbl_accounting_transaction (id, product_id, process_id, event_id, scenario_id) VALUES "
                + "(8501, 8500, 17, 82, 1), (8502, 8500, 3, 82, 1)");
    }

    /**
     * Covers the one accepted run on the last day of a month, plus the three refusals: a repeated
     * run, a date that is not a month end and a future month end.
     */
    @Test
    void autoRetentionSumsTheMonthIncomeAndIsRefusedTwiceOrOffTheLastDay() {
        // Each tuple is (id, account number, nature, transaction, concept); the account and its
        // movement both get the tuple's id.
        accounts("(8501, '4102024480', 'DEBIT', 8501, 1), (8502, '4102184480', 'CREDIT', 8501, 1), "
                + "(8503, '2519054482', 'CREDIT', 8501, 1)");
        // Detail 8503 falls one second into March, so it is outside February and not part of the
        // sum; 8501 and 8502 are dated February 1 and late on February 28.
        execute("INSERT INTO schsaf.tbl_accounting_movement_detail (id, movement_id, value, created_at) VALUES "
                + "(8501, 8501, 1000, '2021-02-01 08:00'), (8502, 8502, 5123, '2021-02-28 23:00'), "
                + "(8503, 8502, 700, '2021-03-01 00:00:01')");

        // February 28, 2021 is the last day of its month.
        autoRetentionUseCase.generateAutoRetentionAccountingMovement(LocalDate.of(2021, 2, 28)).block();

        // The recorded list also holds movements from other tests, so it is narrowed to the run
        // date.
        List<AccountingMovement> sent = accountingMovementService.recorded().stream()
                .filter(movement -> LocalDate.of(2021, 2, 28).equals(movement.getCreatedAt())).toList();
        assertEquals(1, sent.size());
        // Product, process, event and scenario are those of transaction 8501, which the three
        // accounts use.
        assertEquals(List.of(8500L, 17L, 82L, 1L), List.of(sent.get(0).getProduct(), sent.get(0).getProcess(),
                sent.get(0).getEvent(), sent.get(0).getScenario()));
        // |1000 - 5123| x 2.5 % = 103.075, rounded
        assertEquals(97L, sent.get(0).getConcepts().get(0).getConcept());
        // The expected 103 is the traced amount rounded to a whole number.
        assertEquals("103", sent.get(0).getConcepts().get(0).getValue().toPlainString());

        // Adds a detail of 103 dated February 28 on movement 8503 (the third account), after which
        // the job counts February as already processed.
        execute("INSERT INTO schsaf.tbl_accounting_movement_detail (id, movement_id, value, created_at) "
                + "VALUES (8504, 8503, 103, '2021-02-28 10:00')");
        assertEquals("El proceso ya se ha ejecutado previamente", error(LocalDate.of(2021, 2, 28)));
        // February 27 is not the last day of its month.
        assertEquals("Fecha no permitida para ejecutar el proceso", error(LocalDate.of(2021, 2, 27)));
        // The last day of next month is always later than today.
        assertEquals("La fecha es superior a la fecha actual", error(LocalDate.now().plusMonths(1).with(lastDayOfMonth())));
    }

    @Test
    void balanceAddsTheDayMovementsToThePreviousBalanceAndClosesResultAccountsAtYearEnd() {
        accounts("(8511, '1410058500', 'DEBIT', 8501, 1), (8512, '4102028500', 'CREDIT', 8501, 1)");
        // Movement 8511 (debit account) gets 100 + 50 = 150 on June 15 and 20 on December 31;
        // movement 8512 (credit account) gets 30 and then 40.
        execute("INSERT INTO schsaf.tbl_accounting_movement_detail (id, movement_id, value, created_at, nit) VALUES "
                + "(8511, 8511, 100, '2090-06-15 08:00', '" + NIT + "'), (8512, 8511, 50, '2090-06-15 18:00', '" + NIT + "'), "
                + "(8513, 8512, 30, '2090-06-15 09:00', '" + NIT + "'), (8514, 8511, 20, '2090-12-31 09:00', '" + NIT + "'), "
                + "(8515, 8512, 40, '2090-12-31 09:00', '" + NIT + "')");
        // result accounts (4, 5) start again every year: only the balance of the current year counts
        execute("INSERT INTO schsaf.tbl_accounting_balance (id, account_number, value, created_at, nit, nature) VALUES "
                + "(8501, '1410058500', 1000, '2090-06-14', '" + NIT + "', 'DEBIT'), "
                + "(8502, '4102028500', 9999, '2090-06-14', '" + NIT + "', 'CREDIT'), "
                + "(8503, '4102028500', 500, '" + LocalDate.now().withDayOfYear(1) + "', '" + NIT + "', 'CREDIT'), "
                + "(8504, '2505008500', 77, '2090-06-14', '" + NIT + "', 'CREDIT')");

        balanceUseCase.createAccountingBalance(LocalDate.of(2090, 6, 15)).block();
        // The debit account gives 1000 + 150 = 1150. The result account gives 530, the 500 row
        // plus the day's 30, while the 9999 row is not added. Account 2505008500 has no movement
        // that day and gets no row.
        assertEquals(List.of("1410058500 DEBIT 1150 150", "4102028500 CREDIT 530 30"), balances("2090-06-15"));

        balanceUseCase.createAccountingBalance(LocalDate.of(2090, 12, 31)).block();
        // At year end the debit account carries on, 1150 + 20 = 1170. The result account is
        // written with value 0 and keeps its day movement of 40, and 2505008500 also gets a row
        // with 0 and 0.
        assertEquals(List.of("1410058500 DEBIT 1170 20", "2505008500 CREDIT 0 0", "4102028500 CREDIT 0 40"),
                balances("2090-12-31"));
    }

    @Test
    void controlRowsOfTheCollectionAccountAndOfThePaymentApplication() {
        accounts("(8521, '2990054441', 'CREDIT', 8501, 51), (8522, '2990058500', 'CREDIT', 8501, 51), "
                + "(8523, '2990054441', 'CREDIT', 8501, 1), (8524, '1410054480', 'CREDIT', 8502, 1), "
                + "(8525, '1410054480', 'CREDIT', 8501, 1), (8526, '1605404480', 'CREDIT', 8502, 1)");
        // Detail 8524 is the only one dated May 12; all the others fall on May 10.
        execute("INSERT INTO schsaf.tbl_accounting_movement_detail (id, movement_id, value, created_at, nit) VALUES "
                + "(8521, 8521, 250, '2089-05-10 10:00', '" + NIT + "'), (8522, 8522, 260, '2089-05-10 11:00', '" + NIT + "'), "
                + "(8523, 8523, 270, '2089-05-10 12:00', '" + NIT + "'), (8524, 8521, 280, '2089-05-12 10:00', '" + NIT + "'), "
                + "(8525, 8524, 290, '2089-05-10 13:00', '" + NIT + "'), (8526, 8525, 300, '2089-05-10 14:00', '" + NIT + "'), "
                + "(8527, 8526, 310, '2089-05-10 15:00', '" + NIT + "')");
        // Only detail 8525, the 290 on the process 3 movement, gets the obligation, which leads
        // through tbl_obligation_invoice to invoice SVF8525.
        execute("UPDATE schsaf.tbl_accounting_movement_detail SET obligation_id = 8525 WHERE id = 8525");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (8525, 8525)");
        execute("INSERT INTO schsaf.tbl_invoice (id, number_svf) VALUES (8525, 'SVF8525')");
        // A paid receivable updated on the requested day; its 410 is expected on the first control
        // line.
        execute("INSERT INTO schsaf.tbl_receivable (id, value, state, updated_at) VALUES (8525, 410, 'PAID', '2089-05-10 15:00')");

        // With an empty account, the single row for this NIT is the 250 on 2990054441. The 260 on
        // 2990058500 appears only when that number is asked for, the 270 has concept 1 rather than
        // 51, and the 280 is dated May 12.
        List<AccountingControlCollection> collection = collectionUseCase.getCollectionAccountInfoUseCase("2089-05-10", "").block()
                .stream().filter(row -> NIT.equals(row.getNit())).toList();
        assertEquals(1, collection.size());
        assertEquals(List.of("2990054441", "250", "CREDIT", 51L), List.of(collection.get(0).getAccountNumber(),
                collection.get(0).getValue().toPlainString(), collection.get(0).getNature(), collection.get(0).getConceptId()));
        assertEquals("260", collectionUseCase.getCollectionAccountInfoUseCase("2089-05-10", "2990058500").block()
                .get(0).getValue().toPlainString());

        List<ControlPaymentApplication> control = paymentApplicationUseCase.getPaymentApplicationInfoUseCase(
                new ControlPaymentApplicationRequest(LocalDate.of(2089, 5, 10), LocalDate.of(2089, 5, 11), "", "", "", "", "", "", "", ""))
                .block().stream().filter(row -> NIT.equals(row.getNit())).toList();
        // the accounts of the payment application process (3) in account order, the receivables on the first line only
        assertEquals(List.of(List.of("1410054480", 1), List.of("1605404480", 0)), control.stream()
                .map(row -> List.of(row.getAccountNumber(), row.getReceivables() == null ? 0 : row.getReceivables().size())).toList());
        // The 300 on the same account number is missing because its movement 8525 belongs to
        // transaction 8501, process 17.
        assertEquals(List.of("1410054480", "290", 3L, 1L), List.of(control.get(0).getAccountNumber(),
                control.get(0).getValue().toPlainString(), control.get(0).getProcessId(), control.get(0).getConceptId()));
        assertEquals("SVF8525", control.get(0).getObligation());
        assertEquals(List.of("410"), control.get(0).getReceivables().stream()
                .map(receivable -> receivable.getValue().toPlainString()).toList());
        // requests served at the same time each get the receivables on their first line only
        assertEquals(Collections.nCopies(200, List.of(1, 0)), Flux.range(0, 200).flatMap(i -> paymentApplicationUseCase
                .getPaymentApplicationInfoUseCase(new ControlPaymentApplicationRequest(LocalDate.of(2089, 5, 10),
                        LocalDate.of(2089, 5, 11), "", "", "", "", "", "", "", "")))
                .map(lines -> lines.stream().filter(row -> NIT.equals(row.getNit()))
                        .map(row -> row.getReceivables() == null ? 0 : row.getReceivables().size()).toList())
                .collectList().block());
    }

    /**
     * Both inserts read the same VALUES list. The account row takes only id and number, and the
     * movement takes transaction, concept and nature, with account_id equal to its own id, so a
     * test names a movement by its account's id.
     */
    private void accounts(String values) {
        execute("INSERT INTO schsaf.tbl_accounting_account (id, number) SELECT id, number FROM (VALUES " + values
                + ") AS v (id, number, nature, transaction_id, concept_id)");
        execute("INSERT INTO schsaf.tbl_accounting_movement (id, transaction_id, account_id, concept_id, nature) "
                + "SELECT id, transaction_id, id, concept_id, nature FROM (VALUES " + values
                + ") AS v (id, number, nature, transaction_id, concept_id)");
    }

    /**
     * Returns the job's error message, or null when the job completes, in which case a message
     * assertion fails.
     */
    private String error(LocalDate date) {
        return autoRetentionUseCase.generateAutoRetentionAccountingMovement(date).then(Mono.<Throwable>empty())
                .onErrorResume(Mono::just).map(Throwable::getMessage).block();
    }

    /**
     * Each row is rendered as account, nature, value and movement value joined by spaces, and
     * ordered by that text.
     */
    private List<Object> balances(String date) {
        return rows("SELECT concat_ws(' ', account_number, nature, value, movement_value) AS balance FROM "
                + "schsaf.tbl_accounting_balance WHERE nit = '" + NIT + "' AND created_at = '" + date + "' ORDER BY 1")
                .stream().map(row -> row.get("balance")).toList();
    }
}
