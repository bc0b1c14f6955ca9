/*
 * Runs the finance-charge accounting use case against a small accounting configuration in schsaf
 * and reads back the movement details it writes. setUp removes rows in the 8400 to 8499 range and
 * rebuilds them: product 8400 with two modalities, a business relationship for each, client 8401
 * with document 8051 and three accounts. It also adds transaction 8401 (process 9, event 24), 8402
 * (process 1, event 6) and 8403 (process 1, event 5), each with its movements. Each test expects
 * one detail per matching movement, with the value at two decimals, the client document as NIT and
 * the process end date.
 */
package co.com.bancolombia.accounting;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.accounting.AccountingMovementFinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementFinanceChargeUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FinanceChargeAccountingTest extends JobTest {

    private static final LocalDate DAY = LocalDate.of(2025, 4, 15);

    @Autowired
    private GenerateAccountingMovementFinanceChargeUseCase useCase;

    @BeforeEach
    void setUp() {
        // The job's details are found by movement, since their own ids are not set here.
        execute("DELETE FROM schsaf.tbl_accounting_movement_detail WHERE movement_id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_accounting_movement WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_accounting_transaction WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_accounting_account WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_business_relationships WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_products_modalities WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_products WHERE id BETWEEN 8400 AND 8499");
        execute("DELETE FROM schsaf.tbl_client WHERE id BETWEEN 8400 AND 8499");
        execute("INSERT INTO schsaf.tbl_products (id, name) VALUES (8400, 'Producto 8400')");
        // Relationship 8401 points to the modality 'Con recurso' and 8402 to 'Sin recurso'; the
        // modality chooses the amortization transaction below.
        execute("INSERT INTO schsaf.tbl_products_modalities (id, product_id, modality) VALUES "
                + "(8401, 8400, 'Con recurso'), (8402, 8400, 'Sin recurso')");
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (8401, 8401), (8402, 8402)");
        execute("INSERT INTO schsaf.tbl_client (id, document_number) VALUES (8401, '8051')");
        execute("INSERT INTO schsaf.tbl_accounting_account (id, number) VALUES "
                + "(8401, '8400000001'), (8402, '8400000002'), (8403, '8400000003')");
        execute("INSERT INTO schsaf.tbl_accounting_process (id, description) VALUES (9, 'Causacion remuneratorio'), "
                + "(1, 'Amortizacion descuento') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_event (id, description) VALUES (24, 'Causacion remuneratorio'), "
                + "(5, 'Amortizacion con recurso'), (6, 'Amortizacion sin recurso') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_scenario (id, description) VALUES (1, '1. Creación') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_concept (id, description) VALUES (36, 'Remuneratorio diario'), "
                + "(35, 'Moratorio diario'), (34, 'Amortizacion diaria') ON CONFLICT DO NOTHING");
        execute("INSERT INTO schsaf.tbl_accounting_transaction (id, product_id, process_id, event_id, scenario_id) VALUES "
                + "(8401, 8400, 9, 24, 1), (8402, 8400, 1, 6, 1), (8403, 8400, 1, 5, 1)");
        // Transaction 8401 has movements 8401 and 8402 on concept 36 and 8403 on concept 35.
        // Movement 8404 belongs to transaction 8402 (event 6) and 8405 to 8403 (event 5).
        execute("INSERT INTO schsaf.tbl_accounting_movement (id, transaction_id, account_id, concept_id, nature) VALUES "
                + "(8401, 8401, 8401, 36, 'DEBIT'), (8402, 8401, 8402, 36, 'CREDIT'), (8403, 8401, 8403, 35, 'DEBIT'), "
                + "(8404, 8402, 8401, 34, 'DEBIT'), (8405, 8403, 8402, 34, 'CREDIT')");
    }

    @Test
    void remunerativeAccrualWritesOneDetailPerConfiguredAccountOfItsConcept() {
        Obligation obligation = useCase.generateAccountingMovement(charge(8401L, 8401L,
                FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION, "123.456")).block();

        assertEquals(8401L, obligation.getId());
        // the movement of another concept (8403) gets no row
        assertEquals(List.of("8401 123.46 8051 2025-04-15", "8402 123.46 8051 2025-04-15"), details(8401L));
    }

    @Test
    void amortizationEventFollowsTheModality() {
        useCase.generateAccountingMovement(charge(8402L, 8402L, FinanceChargeType.DISCOUNT_AMORTIZATION, "10.004")).block();
        useCase.generateAccountingMovement(charge(8403L, 8401L, FinanceChargeType.DISCOUNT_AMORTIZATION, "7.5")).block();

        assertEquals(List.of("8404 10.00 8051 2025-04-15"), details(8402L));
        assertEquals(List.of("8405 7.50 8051 2025-04-15"), details(8403L));
    }

    /**
     * Scenario 1 and the process end date DAY are fixed, and client 8401 supplies the NIT 8051
     * seen in the details.
     */
    private static AccountingMovementFinanceCharge charge(Long obligationId, Long businessRelationship,
                                                          FinanceChargeType type, String value) {
        return AccountingMovementFinanceCharge.builder().scenarioId(1L).type(type).value(new BigDecimal(value))
                .processEndDate(DAY).obligation(Obligation.builder().id(obligationId)
                        .businessRelationshipId(businessRelationship).clientId(8401L).build()).build();
    }

    /**
     * created_at is cast to a date so the row shows the process day without its time.
     */
    private List<Object> details(Long obligationId) {
        return rows("SELECT concat_ws(' ', movement_id, value, nit, CAST(created_at AS date)) AS detail FROM "
                + "schsaf.tbl_accounting_movement_detail WHERE obligation_id = " + obligationId + " ORDER BY movement_id")
                .stream().map(row -> row.get("detail")).toList();
    }
}
