/*
 * Runs the maintenance use cases against the database for obligations in the 9100-9199 block. It
 * covers validation of a single type with each refusal message, the check for whether a change
 * gives a receivable, and applying provider rate, net due date, extension and combined due date
 * changes. Every obligation that is applied is first registered with productModalityServiceStub.
 * Each apply call gets a ViewMaintenanceDetail in PENDING_APPROVED or PROCESS_APPROVAL, while
 * APPROVED is refused. Results are checked in the returned before and after snapshots and in the
 * rows written.
 */
package co.com.bancolombia.maintenance;

import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.stubs.queue.AccountingMovementServiceStub;
import co.com.bancolombia.stubs.service.PaymentApplicationRestServiceStub;
import co.com.bancolombia.stubs.service.ProductModalityServiceStub;
import co.com.bancolombia.usecase.obligation.maintenance.ApplyMaintenanceUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory.RateValidityHistoryUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.receivable.ValidateReceivableUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import reactor.core.publisher.Mono;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MaintenanceJobTest extends MaintenanceJobBase {

    @Autowired
    private ApplyMaintenanceUseCase applyMaintenanceUseCase;
    @Autowired
    private ValidateReceivableUseCase validateReceivableUseCase;
    @Autowired
    private RateValidityHistoryUseCase rateValidityHistoryUseCase;
    @Autowired
    private PaymentApplicationRestServiceStub paymentApplicationRestServiceStub;
    @Autowired
    private AccountingMovementServiceStub accountingMovementServiceStub;
    @Autowired
    private ProductModalityServiceStub productModalityServiceStub;

    /**
     * JUnit runs this no-argument overload, which deletes leftover rows of this class's block so
     * obligation can insert the same ids again.
     */
    @BeforeEach
    void clean() {
        clean(9100, 9199);
    }

    /**
     * Wraps one maintenance type and one obligation; date is the execution date, which is checked
     * against today.
     */
    private Mono<Boolean> validate(String type, String value, long id, LocalDate date) {
        return applyMaintenanceUseCase.validateMaintenance(List.of(type(type, value)), List.of(id), date);
    }

    @Test
    void validateMaintenanceAnswersTrueOrTheRuleMessage() {
        // The total due date is seeded ten days after the net due date.
        obligation(9101, "2027-01-10", "2027-01-20", "CURRENT");
        // A CFVT001 date later than the net due date and a CTR001 rate of 22 both pass, giving the
        // baseline for the refusals below.
        assertTrue(validate("CFVT001", "2027-01-25", 9101, TODAY).block());
        assertTrue(validate("CTR001", "22", 9101, TODAY).block());
        // The same type with a date before the net due date is refused.
        assertEquals("La obligación tiene una nueva fecha vencimiento total inferior a la fecha de vencimiento neto.",
                error(validate("CFVT001", "2027-01-05", 9101, TODAY)));
        // above the usury rate of the rate stand-in's settings
        assertEquals(String.format("La nueva tasa de financiación es superior a la tasa de usura que rige para el "
                        + "periodo, tasa de usura vigente es %.4f%%, revisar y corregir", new BigDecimal("24.36")),
                error(validate("CTR001", "24.37", 9101, TODAY)));
        // a holiday of the holiday stand-in's settings
        assertEquals("La nueva fecha es un día no hábil, ajuste la fecha a un día hábil. ",
                error(validate("PVT001", "2026-01-01", 9101, TODAY)));
        // PVT001 needs a date later than the current total due date.
        assertEquals("La obligación tiene una fecha de vencimiento total mayor a la nueva fecha.",
                error(validate("PVT001", "2027-01-15", 9101, TODAY)));
        // An execution date of tomorrow is refused.
        assertEquals("La fecha de ejecución de mantenimiento, no se puede ejecutar a futuro.",
                error(validate("CTN001", "10", 9101, TODAY.plusDays(1))));
        // DEP001 is not a type the use case knows, and 9198 is never seeded.
        assertEquals("Error, no se encuentra tipo de mantenimiento", error(validate("DEP001", "10", 9101, TODAY)));
        assertEquals("No existen obligaciones", error(validate("CTR001", "22", 9198, TODAY)));

        // an approved extension with rate change in the rate history (flag FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2)
        execute("INSERT INTO schsaf.tbl_rate_validity_history (id, obligation_id, state, consecutive) VALUES"
                + " (9101, 9101, 'APPROVED', '9101')");
        // Once an APPROVED rate history row exists for the obligation, a CFVN001 change is
        // refused; the row reuses 9101 as id and consecutive, so clean removes it.
        assertEquals("A la obligación se le ha realizado prórroga con cambio de tasa.",
                error(validate("CFVN001", "2027-01-12", 9101, TODAY)));
        // a payment applied before the maintenance date
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, payment_application_id, state)"
                + " VALUES (9101, 9101, 9101, 'APPLIED')");
        // The instruction row links 9101 to payment application 9101, which
        // paymentApplicationRestServiceStub reports as applied the day before the execution date;
        // from here on, the CTR001 request that passed earlier is refused.
        paymentApplicationRestServiceStub.addPaymentApplication(PaymentApplication.builder().id(9101L)
                .paymentDate(TODAY.minusDays(1)).state("APPLIED").build(), null);
        assertEquals("La obligación tiene pagos aplicados.", error(validate("CTR001", "22", 9101, TODAY)));

        // An ANNULLED obligation is refused whatever the change.
        obligation(9102, "2027-01-10", "2027-01-20", "ANNULLED");
        assertEquals("La obligación se encuentra estado cancelado o anulado.",
                error(validate("CFVN001", "2027-01-12", 9102, TODAY)));
    }

    @Test
    void validateReceivableSaysWhetherTheChangeGivesAReceivable() {
        // Each call passes one type and the obligation list, and answers true, FALSE or an error.
        obligation(9111, "2027-01-10", "2027-01-20", "CURRENT");
        List<Long> ids = List.of(9111L);
        assertTrue(validateReceivableUseCase.validateMaintenanceTypeReceivable(type("CFVN001", "2027-01-12"), ids)
                .block());
        // Moving the net due date earlier answers FALSE rather than failing.
        assertEquals(Boolean.FALSE, validateReceivableUseCase.validateMaintenanceTypeReceivable(
                type("CFVN001", "2027-01-05"), ids).block());
        // CTN001, which raises the provider rate from 20 to 21, answers true.
        assertTrue(validateReceivableUseCase.validateMaintenanceTypeReceivable(type("CTN001", "21"), ids).block());
        // Without paid drafts, CTDPP001 answers FALSE; the same request answers true once the
        // drafts below exist.
        assertEquals(Boolean.FALSE, validateReceivableUseCase.validateMaintenanceTypeReceivable(
                type("CTDPP001", "0.5"), ids).block());
        // two payments paid with a draft each: a lower prepayment rate gives a receivable
        execute("INSERT INTO schsaf.tbl_payment_instruction (id, obligation_id, state) VALUES (9111, 9111, 'APPLIED'),"
                + " (9112, 9111, 'APPLIED')");
        // The drafts join through payment_instruction_id, so clean deletes them together with the
        // 9111 and 9112 instructions; both are PAYED_DRAFT, with shared discounts of 500 and 300.
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, shared_discount_value, state, payment_instruction_id)"
                + " VALUES (9111, 500, 'PAYED_DRAFT', 9111), (9112, 300, 'PAYED_DRAFT', 9112)");
        assertTrue(validateReceivableUseCase.validateMaintenanceTypeReceivable(type("CTDPP001", "0.5"), ids)
                .block());
        // CTR001 is refused outright instead of answering FALSE.
        assertEquals("Este tipo de mantenimiento no genera CXC. ", error(validateReceivableUseCase
                .validateMaintenanceTypeReceivable(type("CTR001", "10"), ids)));
        assertEquals("Alguna de las obligaciones no existe.", error(validateReceivableUseCase
                .validateMaintenanceTypeReceivable(type("CTN001", "10"), List.of(9198L))));
    }

    @Test
    void applyProviderRateChangeWritesAccountPayableAndMovement() {
        obligation(9121, "2027-01-10", "2027-01-20", "CURRENT");
        productModalityServiceStub.addBusinessRelationship(9121L, 1L);
        // PENDING_APPROVED lets the apply run; the same detail set to APPROVED is refused at the
        // end.
        ViewMaintenanceDetail detail = ViewMaintenanceDetail.builder().idMaintenance(9121L).typeMaintenance("CTN001")
                .codeType("CTN001").state("PENDING_APPROVED").maintenanceConsecutive("9121").build();
        // The recorder is shared across tests, so movements are counted before the call and the
        // assertion only asks for growth.
        int movements = accountingMovementServiceStub.recorded().size();

        // CTN001 10 lowers the provider rate from 20 to 10; 1.10^(1/6) ≈ 1.016012, and 1.000.000 /
        // 1.016012 ≈ 984.240, now above the disbursement.
        List<BeforeAndAfterObligation> result = applyMaintenanceUseCase.applyMaintenance(9121L,
                List.of(type("CTN001", "10")), List.of(9121L), TODAY, detail).block();

        // 1.000.000 / 1.10^(60/360) = 984.240 against the 950.000 disbursed: an account payable of 34.240
        assertEquals(1, result.size());
        assertAmount("950000", result.get(0).getBefore().getDisbursementValue());
        assertAmount("984240", result.get(0).getAfter().getDisbursementValue());
        assertAmount("10", result.get(0).getAfter().getProviderRate());
        List<Map<String, Object>> payables = rows("SELECT client_id, value, state, code_maintenance_type FROM"
                + " schsaf.tbl_account_payable WHERE maintenance_id = 9121");
        // One account payable row, tied to the maintenance id, goes to provider 9199 in state
        // PENDING.
        assertEquals(1, payables.size());
        assertEquals(9199L, ((Number) payables.get(0).get("client_id")).longValue());
        assertAmount("34240", payables.get(0).get("value"));
        assertEquals("PENDING", payables.get(0).get("state"));
        assertTrue(accountingMovementServiceStub.recorded().size() > movements);

        assertEquals("Mantenimiento no esta pendiente de aprobación", error(applyMaintenanceUseCase.applyMaintenance(
                9121L, List.of(type("CTN001", "10")), List.of(9121L), TODAY,
                detail.toBuilder().state("APPROVED").build())));
    }

    @Test
    void applyNetDueDateChangeWritesReceivableAndExtensionApprovesRateHistory() {
        obligation(9131, "2027-01-10", "2027-01-20", "CURRENT");
        // Raising the disbursement to 990.000 puts it above the recalculated value, so the
        // difference becomes a receivable; in the provider rate case above, the new value exceeded
        // the disbursement and produced a payable.
        execute("UPDATE schsaf.tbl_obligations SET disbursement_value = 990000 WHERE id = 9131");
        productModalityServiceStub.addBusinessRelationship(9131L, 1L);
        // PROCESS_APPROVAL is accepted here as well as PENDING_APPROVED.
        ViewMaintenanceDetail detail = ViewMaintenanceDetail.builder().idMaintenance(9131L).typeMaintenance("CFVN001")
                .codeType("CFVN001").state("PROCESS_APPROVAL").maintenanceConsecutive("9131").build();
        // 1.20^(90/360) ≈ 1.046635, and 1.000.000 / 1.046635 ≈ 955.443.
        BeforeAndAfterObligation changed = applyMaintenanceUseCase.applyMaintenance(9131L,
                List.of(type("CFVN001", "2027-02-10")), List.of(9131L), TODAY, detail).block().get(0);

        // 1.000.000 / 1.20^(90/360) = 955.443 against 990.000 disbursed: a receivable of 34.557;
        // the total due date is the new net due date plus the 10 days with cost
        assertAmount("955443", changed.getAfter().getDisbursementValue());
        assertEquals(LocalDate.parse("2027-02-20"), changed.getAfter().getTotalDueDate());
        Map<String, Object> receivable = rows("SELECT client_id, value, state FROM schsaf.tbl_receivable"
                + " WHERE maintenance_id = 9131").get(0);
        assertEquals(9199L, ((Number) receivable.get("client_id")).longValue());
        assertAmount("34557", receivable.get("value"));
        assertEquals("CREATED", receivable.get("state"));
        // The new net due date is persisted in the obligation row, not only returned.
        assertEquals(LocalDate.parse("2027-02-10"), value("SELECT net_due_date FROM schsaf.tbl_obligations"
                + " WHERE id = 9131"));

        // on base 365 the days are calendar days: 1.000.000 / 1.20^(92/365) = 955.085
        obligation(9133, "2027-01-10", "2027-01-20", "CURRENT");
        // Only the base differs from 9131, so the lower value comes from 92 calendar days:
        // 1.20^(92/365) ≈ 1.047027, and 1.000.000 / 1.047027 ≈ 955.085.
        execute("UPDATE schsaf.tbl_obligations SET base = 365 WHERE id = 9133");
        productModalityServiceStub.addBusinessRelationship(9133L, 1L);
        // The detail is copied with this id and consecutive so the rows it writes fall under 9133.
        assertAmount("955085", applyMaintenanceUseCase.applyMaintenance(9133L, List.of(type("CFVN001", "2027-02-10")),
                List.of(9133L), TODAY, detail.toBuilder().idMaintenance(9133L).maintenanceConsecutive("9133").build())
                .block().get(0).getAfter().getDisbursementValue());

        obligation(9132, "2027-01-10", "2027-01-20", "CURRENT");
        // An extension is two PVT002 entries, one carrying the new total due date and one the new
        // rate.
        List<Maintenance> extension = List.of(type("PVT002", "2027-02-15"), type("PVT002", "19"));
        // The pending history rows must exist before the apply, which then approves them;
        // blockLast waits until every row is written.
        rateValidityHistoryUseCase.create(List.of(9132L), extension, "9132").blockLast();
        BeforeAndAfterObligation extended = applyMaintenanceUseCase.applyMaintenance(9132L, extension,
                List.of(9132L), TODAY, detail.toBuilder().idMaintenance(9132L).typeMaintenance("PVT002")
                        .codeType("PVT002").maintenanceConsecutive("9132").build()).block().get(0);
        // The after snapshot takes both the new total due date and the rate 19.
        assertEquals(LocalDate.parse("2027-02-15"), extended.getAfter().getTotalDueDate());
        assertAmount("19", extended.getAfter().getRemunerativeRate());
        // Both history rows of 9132 end APPROVED.
        assertEquals(List.of("APPROVED", "APPROVED"), rows("SELECT state FROM schsaf.tbl_rate_validity_history"
                + " WHERE obligation_id = 9132").stream().map(row -> row.get("state")).toList());
        assertEquals(LocalDate.parse("2027-02-15"), value("SELECT total_due_date FROM schsaf.tbl_obligations"
                + " WHERE id = 9132"));
    }

    @Test
    void applyNetThenTotalDueDateChangeKeepsTheirOrder() {
        // One maintenance covers five obligations.
        List<Long> ids = List.of(9141L, 9142L, 9143L, 9144L, 9145L);
        ids.forEach(id -> {
            obligation(id, "2027-01-10", "2027-01-20", "CURRENT");
            productModalityServiceStub.addBusinessRelationship(id, 1L);
        });
        ViewMaintenanceDetail detail = ViewMaintenanceDetail.builder().idMaintenance(9141L).typeMaintenance("CFVN001")
                .codeType("CFVN001").state("PROCESS_APPROVAL").maintenanceConsecutive("9141").build();
        // the net due date change alone would give 2027-02-20; the total due date change comes after it
        List<BeforeAndAfterObligation> result = applyMaintenanceUseCase.applyMaintenance(9141L, List.of(
                type("CFVN001", "2027-02-10"), type("CFVT001", "2027-03-01")), ids, TODAY, detail).block();
        // One before and after pair comes back per obligation, not per maintenance type.
        assertEquals(5, result.size());
        // Every obligation ends on the CFVT001 date rather than the new net date plus ten days, so
        // the later entry was applied last on each.
        result.forEach(changed -> assertEquals(LocalDate.parse("2027-03-01"), changed.getAfter().getTotalDueDate()));
    }
}
