/*
 * Covers the massive maintenance flow and the maintenance reports on obligations in the 9200-9299
 * block. The first test takes one CTR001 request through validation by invoice number or
 * obligation id. It then runs a report that computes before and after without writing, and an
 * approved application that does write, and finally creates pending rate history for a PVT002
 * pair. The second test stores maintenances and before and after histories through
 * maintenanceServiceStub. It reads them back through both report use cases, including paging, a
 * special maintenance and a maintenance not yet approved.
 */
package co.com.bancolombia.maintenance;

import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.MaintenanceReport;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenanceResponse;
import co.com.bancolombia.model.obligation.maintenance.massive.MassiveMaintenance;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceDetail;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.stubs.service.MaintenanceServiceStub;
import co.com.bancolombia.usecase.obligation.maintenance.GetMaintenanceReportUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.GetMaintenanceReportV2UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.massive.MassiveMaintenanceUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import reactor.util.function.Tuple2;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MassiveMaintenanceAndReportJobTest extends MaintenanceJobBase {

    @Autowired
    private MassiveMaintenanceUseCase massiveMaintenanceUseCase;
    @Autowired
    private GetMaintenanceReportUseCase getMaintenanceReportUseCase;
    @Autowired
    private GetMaintenanceReportV2UseCase getMaintenanceReportV2UseCase;
    @Autowired
    private MaintenanceServiceStub maintenanceServiceStub;

    @BeforeEach
    void clean() {
        // Clears this class's block; the maintenance ids 9201 and 9211-9213 used here also lie
        // inside it.
        clean(9200, 9299);
    }

    /**
     * Every request carries maintenance 9201 and consecutive 9201 and names the obligation either
     * by invoice number or by id, leaving the other null; history rows written from it therefore
     * carry consecutive 9201 even for obligation 9202.
     */
    private MassiveMaintenance massive(String invoiceNumber, Long obligationId, String type, String value) {
        return MassiveMaintenance.builder().maintenanceId(9201L).maintenanceConsecutive("9201")
                .invoiceNumber(invoiceNumber).obligationId(obligationId)
                .maintenanceDetails(List.of(type(type, value))).build();
    }

    @Test
    void massiveValidationsReportApplicationAndRateHistory() {
        obligation(9201, "2027-01-10", "2027-01-20", "CURRENT");
        // SVF9201 resolves to obligation 9201 because obligation stores SVF plus the id as the
        // invoice number.
        MassiveMaintenance byInvoice = massiveMaintenanceUseCase.validationsMassiveMaintenance(
                massive("SVF9201", null, "CTR001", "22")).block();
        assertEquals(9201L, byInvoice.getObligationId());
        assertTrue(byInvoice.getIsValid());
        // An unknown invoice number fails with the same message as an unknown obligation id.
        assertEquals("No existe obligación.", error(massiveMaintenanceUseCase.validationsMassiveMaintenance(
                massive("SVF9298", null, "CTR001", "22"))));
        assertTrue(massiveMaintenanceUseCase.validationsApprovedMassiveMaintenance(
                massive(null, 9201L, "CTR001", "22")).block().getIsValid());
        assertEquals("No existe obligación.", error(massiveMaintenanceUseCase.validationsApprovedMassiveMaintenance(
                massive(null, 9298L, "CTR001", "22"))));

        // The report computes before 20 and after 22 for CTR001, but the stored remunerative rate
        // stays at 20, so it writes nothing.
        Tuple2<MassiveMaintenance, List<BeforeAndAfterObligation>> report = massiveMaintenanceUseCase
                .reportObligations(massive(null, 9201L, "CTR001", "22")).block();
        assertAmount("20", report.getT2().get(0).getBefore().getRemunerativeRate());
        assertAmount("22", report.getT2().get(0).getAfter().getRemunerativeRate());
        assertAmount("20", value("SELECT remunerative_rate FROM schsaf.tbl_obligations WHERE id = 9201"));

        // The approved application persists the change, setting both the remunerative and the
        // fixed remunerative rate to 22.
        Tuple2<MassiveMaintenance, List<BeforeAndAfterObligation>> applied = massiveMaintenanceUseCase
                .applyApprovedMassiveMaintenance(massive(null, 9201L, "CTR001", "22")).block();
        assertAmount("22", applied.getT2().get(0).getAfter().getFixedRemunerativeRate());
        assertAmount("22", value("SELECT remunerative_rate FROM schsaf.tbl_obligations WHERE id = 9201"));

        obligation(9202, "2027-01-10", "2027-01-20", "CURRENT");
        // The builder's single detail is replaced by the date and rate pair that an extension
        // needs.
        MassiveMaintenance withRate = massive(null, 9202L, "PVT002", "2027-02-15").toBuilder()
                .maintenanceDetails(List.of(type("PVT002", "2027-02-15"), type("PVT002", "19"))).build();
        // The original-rate and new-rate rows are written pending under consecutive 9201.
        massiveMaintenanceUseCase.validationsRateValidityHistory(withRate).block();
        assertEquals(2, rows("SELECT id FROM schsaf.tbl_rate_validity_history WHERE obligation_id = 9202"
                + " AND consecutive = '9201' AND state = 'PENDING_APPROVED'").size());
    }

    /**
     * Snapshots carry only the id and the principal balance, which is enough for the report totals
     * and for pairing each history with its obligation.
     */
    private BeforeAndAfterObligation history(long id, String before, String after) {
        return BeforeAndAfterObligation.builder()
                .before(new ObligationMaintenance(Obligation.builder().id(id).principalBalance(new BigDecimal(before))
                        .build()))
                .after(new ObligationMaintenance(Obligation.builder().id(id).principalBalance(new BigDecimal(after))
                        .build()))
                .build();
    }

    @Test
    void reportsReadTheStandInHistoryAndTheInvoiceView() {
        obligation(9211, "2027-01-10", "2027-01-20", "CURRENT");
        obligation(9212, "2027-01-10", "2027-01-20", "CURRENT");
        ViewMaintenanceDetail approved = ViewMaintenanceDetail.builder().idMaintenance(9211L)
                .typeMaintenance("CTN001").nameType("Cambio tasa proveedor").state("APPROVED")
                .maintenanceConsecutive("9211").createdAt(LocalDateTime.now())
                .relationshipsList(List.of(9211L, 9212L)).build();
        // null means no special details; the AC001 maintenance below passes a list instead.
        maintenanceServiceStub.addMaintenance(approved, null);
        // The histories are stored under maintenance 9211.
        maintenanceServiceStub.saveMaintenanceHistory(List.of(history(9211, "950000", "900000"),
                history(9212, "950000", "800000")), 9211L).block();
        MaintenanceReport request = MaintenanceReport.builder().maintenanceId(9211L).page(1).size(10).build();

        Tuple2<List<ObligationMaintenanceResponse>, Long> v1 = getMaintenanceReportUseCase
                .getMaintenanceReport(request).block();
        // T2 counts all obligations of the maintenance, not just those on the page.
        assertEquals(2L, v1.getT2());
        // 1.700.000 is the sum of the after balances, 900.000 + 800.000; the before balances would
        // give 1.900.000.
        assertAmount("1700000", v1.getT1().get(0).getTotalPrincipalBalance());
        v1.getT1().forEach(response -> {
            assertEquals("9211", response.getMaintenanceConsecutive());
            // Invoice and obligation ids match because obligation seeds both under the same id.
            assertEquals(response.getClientInvoice().getId(), response.getObligation().getAfter().getId());
            assertEquals("SVF" + response.getClientInvoice().getId(), response.getClientInvoice().getNumberObligation());
        });

        // Pages start at 1, so page 2 of size 1 holds only the second obligation, 9212, while the
        // total count and the principal sum still cover both.
        Tuple2<List<ObligationMaintenanceResponse>, Long> v2 = getMaintenanceReportV2UseCase.getMaintenanceReport(
                MaintenanceReport.builder().maintenanceId(9211L).page(2).size(1).build()).block();
        assertEquals(2L, v2.getT2());
        assertEquals(1, v2.getT1().size());
        assertEquals(9212L, v2.getT1().get(0).getObligation().getAfter().getId());
        assertEquals("SVF9212", v2.getT1().get(0).getClientInvoice().getNumberObligation());
        assertAmount("1700000", v2.getT1().get(0).getTotalPrincipalBalance());
        // a page past the last obligation is empty
        assertTrue(getMaintenanceReportUseCase.getMaintenanceReport(request.toBuilder().page(2).build()).block()
                .getT1().isEmpty());
        // With size 1, the two obligations fill pages 1 and 2, so page 3 is empty.
        assertTrue(getMaintenanceReportV2UseCase.getMaintenanceReport(MaintenanceReport.builder().maintenanceId(9211L)
                .page(3).size(1).build()).block().getT1().isEmpty());

        // a special maintenance pages its obligations' invoices and pairs each with its own history
        maintenanceServiceStub.addMaintenance(approved.toBuilder().idMaintenance(9213L).typeMaintenance("AC001")
                .build(), List.of(SpecialMaintenanceDetail.builder().obligationId(9211L).build(),
                SpecialMaintenanceDetail.builder().obligationId(9212L).build()));
        // The AC001 maintenance keeps 9211's relationships and lists both obligations as special
        // details; its histories are stored under 9213.
        maintenanceServiceStub.saveMaintenanceHistory(List.of(history(9211, "950000", "900000"),
                history(9212, "950000", "800000")), 9213L).block();
        // Page 2 of size 1 again gives 9212, with its own invoice number.
        ObligationMaintenanceResponse special = getMaintenanceReportV2UseCase.getMaintenanceReport(
                MaintenanceReport.builder().maintenanceId(9213L).page(2).size(1).build()).block().getT1().get(0);
        assertEquals(9212L, special.getObligation().getAfter().getId());
        assertEquals("SVF9212", special.getClientInvoice().getNumberObligation());

        // a maintenance not approved yet is calculated on the fly
        maintenanceServiceStub.addMaintenance(approved.toBuilder().idMaintenance(9212L).state("PENDING_APPROVED")
                .relationshipsList(List.of(9212L)).build(), null);
        // 9212 is PENDING_APPROVED and has no saved history; the request passes a maintenance date
        // and the CTR001 type, and the after snapshot shows the requested rate of 23.
        Tuple2<List<ObligationMaintenanceResponse>, Long> pending = getMaintenanceReportUseCase.getMaintenanceReport(
                MaintenanceReport.builder().maintenanceId(9212L).page(1).size(10).maintenanceDate(LocalDateTime.now())
                        .maintenanceTypes(List.of(type("CTR001", "23"))).build()).block();
        assertAmount("23", pending.getT1().get(0).getObligation().getAfter().getRemunerativeRate());
    }
}
