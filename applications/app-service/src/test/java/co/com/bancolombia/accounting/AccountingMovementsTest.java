/*
 * Calls each accounting-movement use case with model objects built here, plus a few schsaf rows
 * where a use case reads the database. It then compares what AccountingMovementServiceStub
 * recorded, rendered by sent(). Movements are told apart by the obligation id or identification on
 * their concepts, because the recorded list holds every movement sent during the run. setUp clears
 * rows with ids 8100 to 8399, makes sure a product named Confirming exists and gives the product
 * modality stub values for relationships 8101 and 8102. pay() runs both payment-application steps
 * for one instruction of principal 1000, remunerative 200 and moratorium 50.
 */
package co.com.bancolombia.accounting;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.accounting.AccountMovementPaymentApplication;
import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.receivable.receivablepaymentdetail.ApplyReceivablesDTO;
import co.com.bancolombia.stubs.queue.AccountingMovementServiceStub;
import co.com.bancolombia.stubs.service.ClientServiceStub;
import co.com.bancolombia.stubs.service.MaintenanceServiceStub;
import co.com.bancolombia.stubs.service.ProductModalityServiceStub;
import co.com.bancolombia.usecase.accounting.AssumeObligationAccountingMovementMaintenanceSpecialUseCase;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementObligationUseCase;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementReceivablesUseCase;
import co.com.bancolombia.usecase.accounting.MaintenancePaymentApplicationAccountingMovementsUseCase;
import co.com.bancolombia.usecase.accounting.MaintenanceSpecialAccountingMovementsUseCase;
import co.com.bancolombia.usecase.accounting.PaymentApplicationAccountingMovementsUseCase;
import co.com.bancolombia.usecase.receivables.AccountingMovementsReceivableUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** Jobs that hand accounting movements to the AccountingMovementService stand-in. */
class AccountingMovementsTest extends JobTest {

    /**
     * NET and TOTAL are the obligation's net and total due dates. The payment date relative to
     * them picks the payment event: 15 before NET, 13 between the two, 14 on TOTAL and 12 after
     * it.
     */
    private static final LocalDate NET = LocalDate.of(2025, 3, 10);
    private static final LocalDate TOTAL = LocalDate.of(2025, 3, 20);

    @Autowired
    private PaymentApplicationAccountingMovementsUseCase paymentUseCase;
    @Autowired
    private MaintenancePaymentApplicationAccountingMovementsUseCase dppUseCase;
    @Autowired
    private GenerateAccountingMovementObligationUseCase obligationUseCase;
    @Autowired
    private AccountingMovementsReceivableUseCase receivableUseCase;
    @Autowired
    private GenerateAccountingMovementReceivablesUseCase receivablesUseCase;
    @Autowired
    private MaintenanceSpecialAccountingMovementsUseCase maintenanceSpecialUseCase;
    @Autowired
    private AssumeObligationAccountingMovementMaintenanceSpecialUseCase assumeUseCase;
    @Autowired
    private AccountingMovementServiceStub accountingMovementService;
    @Autowired
    private ProductModalityServiceStub productModalityService;
    @Autowired
    private MaintenanceServiceStub maintenanceService;
    @Autowired
    private ClientServiceStub clientService;

    /**
     * Id of the Confirming product, read in setUp because an existing row keeps whatever id it
     * already had.
     */
    private Long confirming;

    @BeforeEach
    void setUp() {
        execute("DELETE FROM schsaf.tbl_payback_drafts WHERE id BETWEEN 8100 AND 8199");
        execute("DELETE FROM schsaf.tbl_obligation_invoice WHERE obligation_id BETWEEN 8300 AND 8399");
        for (String table : List.of("tbl_obligations", "tbl_invoice", "tbl_invoice_header", "tbl_client")) {
            execute("DELETE FROM schsaf." + table + " WHERE id BETWEEN 8300 AND 8399");
        }
        // Inserts only when no product has that name, so id 8000 is used only on an empty table.
        execute("INSERT INTO schsaf.tbl_products (id, name) SELECT 8000, 'Confirming' "
                + "WHERE NOT EXISTS (SELECT 1 FROM schsaf.tbl_products WHERE name = 'Confirming')");
        confirming = (Long) rows("SELECT id FROM schsaf.tbl_products WHERE name = 'Confirming'").get(0).get("id");
        // In the expected strings the scenario is 2 only for relationship 8102 (…/2), and 1 for
        // 8101 or for unregistered relationships such as 8103 and 8104.
        productModalityService.addBusinessRelationship(8101L, 1L);
        productModalityService.addBusinessRelationship(8102L, 2L);
    }

    @Test
    void paymentApplicationSendsPrincipalInterestToleranceDiscountAndDraftMovements() {
        // The draft value 86 is the shared discount 90 less the 3 withholding and 1 tax, and each
        // of the four is its own concept in the draft movement.
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value, "
                + "payback_draft_value, state, type_client_beneficiary, payment_instruction_id) "
                + "VALUES (8101, 90, 3, 1, 86, 'PENDING', 'Pagador', 8101)");

        pay(8101L, 8101L, TOTAL, TOTAL, false, "-30", "0", "70", "CREATION");

        // 1250 is 1000 + 200 + 50 from pay(). The negative portfolio tolerance of -30 is sent as
        // 30 under event 17, and the pending Pagador draft goes out under event 36.
        assertEquals(List.of("3/14/1 [1:1250:8001, 6:200:8001, 4:1000:8001, 17:50:8001, 46:50:8001]",
                "3/17/1 [44:30:8001, 4:30:8001]", "3/1/1 [58:70:8001]",
                "3/36/1 [33:90:8001, 56:3:8001, 31:1:8001, 75:86:8001]"), sent(8101L));
        // Every movement of obligation 8101 carries the Confirming product id.
        assertEquals(List.of(confirming), accountingMovementService.recorded().stream().filter(about(8101L))
                .map(AccountingMovement::getProduct).distinct().toList());
    }

    @Test
    void paymentEventFollowsTheDatesAndAnnulmentOfAPaidDraftSendsNoDiscount() {
        execute("INSERT INTO schsaf.tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value, "
                + "payback_draft_value, state, type_client_beneficiary, payment_instruction_id) VALUES "
                + "(8102, 90, 3, 1, 86, 'PAYED_DRAFT', 'Pagador', 8102), (8103, 40, 0, 0, 40, 'PENDING', 'Proveedor', 8103)");

        // after the total due date, surplus tolerance, without recourse
        pay(8102L, 8102L, TOTAL.plusDays(1), NET, false, "25", "0", "70", "ANNULMENT");
        // Only three movements and no draft movement for the paid draft. A positive tolerance of
        // 25 goes under event 18 with concepts 59 and 1, and the discount under an ANNULMENT
        // scenario is event 3 instead of the event 1 seen for CREATION.
        assertEquals(List.of("3/12/2 [1:1250:8001, 6:200:8001, 4:1000:8001, 17:50:8001, 46:50:8001]",
                "3/18/2 [59:25:8001, 1:25:8001]", "3/3/2 [58:70:8001]"), sent(8102L));
        // between the due dates, tolerance of the obligation only, provider's draft
        pay(8103L, 8103L, NET.plusDays(1), NET, false, "0", "12", "0", "CREATION");
        // Index 0 is the payment movement, checked by its prefix below. An obligation tolerance of
        // 12 goes under event 17, like the negative portfolio tolerance, and the provider's draft
        // goes under event 37 with concepts 38 and 75. The zero discount and zero portfolio
        // tolerance send no movement.
        assertEquals(List.of("3/17/1 [44:12:8001, 4:12:8001]", "3/37/1 [38:40:8001, 75:40:8001]"), sent(8103L).subList(1, 3));
        assertEquals("3/13/1", sent(8103L).get(0).substring(0, 6));
        // before the net due date
        pay(8104L, 8104L, NET.minusDays(1), NET, false, "0", "0", "0", "CREATION");
        // Only the payment movement is checked, since this instruction has no draft, tolerance or
        // discount.
        assertEquals("3/15/1", sent(8104L).get(0).substring(0, 6));
    }

    @Test
    void obligationWithVpdGoesThroughTheVpdMovements() {
        // With vpdActive every movement uses event 56 or 58, although a payment date before NET
        // gives event 15 without VPD; the 1250 total in concept 1 does not include the refund.
        pay(8105L, 8101L, NET.minusDays(1), NET, true, "0", "0", "70", "CREATION");

        // principal plus the refund, the refund, and the discount less the rounded refund (70 - 20)
        assertEquals(List.of("3/56/1 [1:1250:8001, 6:200:8001, 4:1020.4:8001, 17:50:8001, 46:50:8001]",
                "3/56/1 [71:20.4:8001]", "3/58/1 [58:50:8001]"), sent(8105L));
    }

    @Test
    void dppMaintenanceSendsTheDraftWithTheEventAndConceptOfItsCode() {
        maintenanceService.addMaintenance(ViewMaintenanceDetail.builder().idMaintenance(8201L).codeType("CTDPP003").build(), null);
        maintenanceService.addMaintenance(ViewMaintenanceDetail.builder().idMaintenance(8202L).codeType("CTDPP005").build(), null);
        PaybackDraft draft = PaybackDraft.builder().sharedDiscountValue(new BigDecimal("90")).rftValue(new BigDecimal("3"))
                .gmfValue(BigDecimal.ONE).paybackDraftValue(new BigDecimal("86")).build();

        dppUseCase.generateMovementsDPPMaintenance(AccountMovementPaymentApplication.builder().obligationId(8106L)
                .clientDocument("8001").build(), draft, 1L, 8201L).block();
        dppUseCase.generateMovementsDPPMaintenance(AccountMovementPaymentApplication.builder().obligationId(8107L)
                .clientDocument("8001").build(), draft, 2L, 8202L).block();

        // CTDPP003 gives process 16, event 78 and the draft value under concept 96. CTDPP005 gives
        // process 3, event 60 and concept 72. The third argument, 1 or 2, appears as the scenario.
        assertEquals(List.of("16/78/1 [96:86:8001, 33:90:8001, 56:3:8001, 31:1:8001]"), sent(8106L));
        assertEquals(List.of("3/60/2 [72:86:8001, 33:90:8001, 56:3:8001, 31:1:8001]"), sent(8107L));
    }

    @Test
    void disbursementMovementOfEachObligationOfTheApplication() {
        // The chain from header to invoice to link to obligation lets the application number 8APP1
        // reach obligation 8301, where 1000 = 950 disbursed + 50 discount.
        execute("INSERT INTO schsaf.tbl_invoice_header (id, application_number) VALUES (8301, '8APP1')");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id) VALUES (8301, 8301)");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (8301, 8301)");
        execute("INSERT INTO schsaf.tbl_obligations (id, invoice_value, disbursement_value, discount_value) "
                + "VALUES (8301, 1000, 950, 50)");

        obligationUseCase.generateAccountingMovementByApplicationNumber("8APP1", 0, "8011", "8012").block();
        // the payer carries the invoice and the discount when the modality is not the provider's (sequence 1)
        obligationUseCase.generateAccountingMovement(Obligation.builder().id(8302L).invoiceValue(new BigDecimal("400"))
                .disbursementValue(new BigDecimal("390")).discountValue(BigDecimal.TEN).build(), 1, "8011", "8012").block();

        // With modality sequence 0 all three concepts carry the second document, 8012.
        assertEquals(List.of("13/26/1 [37:1000:8012, 9:950:8012, 30:50:8012]"), sent(8301L));
        assertEquals(List.of("13/26/1 [37:400:8011, 9:390:8012, 30:10:8011]"), sent(8302L));
        // The disbursement movement carries product 1.
        assertEquals(1L, accountingMovementService.recorded().stream().filter(about(8301L)).findFirst().get().getProduct());
    }

    @Test
    void receivableMovementsForCreationPaymentAndDppReturn() {
        receivableUseCase.generateMovementsReceivableForCreate(new BigDecimal("100"), new BigDecimal("0.4"), "8021").block();
        receivableUseCase.generateMovementsReceivableByPaid(ApplyReceivablesDTO.builder().documentNumber("8022")
                .totalPaid(new BigDecimal("300")).build(), 2L).block();
        receivablesUseCase.generateAccountMovements(Obligation.builder().id(8303L).build(), PaybackDraft.builder()
                .sharedDiscountValue(new BigDecimal("90")).rftValue(new BigDecimal("3")).gmfValue(BigDecimal.ONE).build(),
                "8023").block();

        // The first two calls take only document numbers, so their movements are picked out by
        // identification. Creation sends 100 + 0.4 = 100.4 under concept 1.
        assertEquals(List.of("14/59/1 [1:100.4:8021, 31:0.4:8021, 72:100:8021]"),
                sent(concept -> "8021".equals(concept.getIdentification())));
        // The second argument, 2, appears as the scenario.
        assertEquals(List.of("3/64/2 [76:300:8022]"), sent(concept -> "8022".equals(concept.getIdentification())));
        // The draft has no paybackDraftValue set, yet concept 72 gets 86, which equals 90 - 3 - 1.
        assertEquals(List.of("3/60/1 [72:86:8023, 56:3:8023, 31:1:8023, 33:90:8023]"), sent(8303L));
    }

    @Test
    void specialMaintenanceMovementByTypeOfTheLastMaintenance() {
        // The client linked as the invoice header's provider gives the identification 8031 on both
        // movements.
        execute("INSERT INTO schsaf.tbl_client (id, document_number) VALUES (8304, '8031')");
        execute("INSERT INTO schsaf.tbl_invoice_header (id, provider_id) VALUES (8304, 8304)");
        execute("INSERT INTO schsaf.tbl_invoice (id, invoice_header_id) VALUES (8304, 8304)");
        execute("INSERT INTO schsaf.tbl_obligation_invoice (obligation_id, invoice_id) VALUES (8304, 8304), (8305, 8304)");
        execute("INSERT INTO schsaf.tbl_obligations (id, state) VALUES (8304, 'CURRENT'), (8305, 'CURRENT')");

        maintenanceSpecialUseCase.accountingMovementAccountPayableAndReceivable(changed(8304L), List.of(
                Maintenance.builder().type("CTN001").build(), Maintenance.builder().type("CFVN003").build()),
                new BigDecimal("500"), "CXC").block();
        maintenanceSpecialUseCase.accountingMovementAccountPayableAndReceivable(changed(8305L),
                List.of(Maintenance.builder().type("CTN001").build()), new BigDecimal("70"), "CXP").block();

        // The CXC call, whose list ends in CFVN003, gives process 16, event 79 and concepts 91 and
        // 74. The CXP call with CTN001 alone gives process 13, event 62 and concepts 74 and 10.
        assertEquals(List.of("16/79/1 [91:500:8031, 74:500:8031]"), sent(8304L));
        assertEquals(List.of("13/62/1 [74:70:8031, 10:70:8031]"), sent(8305L));
    }

    @Test
    void assumedObligationMovementsByCodeAndUnknownCodeIsAnError() {
        clientService.addClient(Client.builder().id(8306L).documentNumber("8041").build());
        var instruction = Tuples.of(PaymentInstruction.builder().obligationId(8306L).productModalitySequence(1)
                .principalValue(new BigDecimal("1000")).remunerativeValue(new BigDecimal("200"))
                .moratoriumValue(new BigDecimal("50")).build(), Obligation.builder().clientId(8306L).build());

        assumeUseCase.accountingMovementAssumeObligationSpecialMaintenance("AC001", instruction).block();
        // then(empty) with onErrorResume yields the exception, or null when the call completes.
        Throwable error = assumeUseCase.accountingMovementAssumeObligationSpecialMaintenance("CTN001", instruction)
                .then(Mono.<Throwable>empty()).onErrorResume(Mono::just).block();

        // AC001 sends principal under event 71, remunerative twice under event 65 and moratorium
        // under event 68. The list holds only these three, so the failing CTN001 call recorded
        // nothing for 8306.
        assertEquals(List.of("16/71/1 [84:1000:8041]", "16/65/1 [77:200:8041, 78:200:8041]", "16/68/1 [81:50:8041]"),
                sent(8306L));
        assertInstanceOf(PaymentInstructionException.class, error);
        assertEquals("No es un tipo de mantenimiento especial", error.getMessage());
    }

    /**
     * The tolerances and discount come in as decimal strings. The total due date is always TOTAL,
     * and the 20.4 refund is always set but shows up only in the VPD case.
     */
    private void pay(Long id, Long businessRelationship, LocalDate paymentDate, LocalDate net, boolean vpd,
                     String portfolioTolerance, String obligationTolerance, String discount, String scenario) {
        PaymentInstruction instruction = PaymentInstruction.builder().id(id).principalValue(new BigDecimal("1000"))
                .remunerativeValue(new BigDecimal("200")).moratoriumValue(new BigDecimal("50"))
                .portfolioToleranceValue(new BigDecimal(portfolioTolerance))
                .obligationToleranceValue(new BigDecimal(obligationTolerance))
                .discountForAmortize(new BigDecimal(discount)).vpdRefundValue(new BigDecimal("20.4")).build();
        Obligation obligation = Obligation.builder().id(id).netDueDate(net).totalDueDate(TOTAL)
                .businessRelationshipId(businessRelationship).vpdActive(vpd).build();
        var values = paymentUseCase.buildAccountMovementPaymentApplication(Tuples.of(instruction, obligation),
                PaymentApplication.builder().paymentDate(paymentDate).clientDocument("8001").build());
        // block() waits until the movements are sent before the caller reads the recorded list;
        // the result's second element must be the same obligation.
        assertEquals(id, paymentUseCase.generateAccountMovements(values, scenario).block().getT2().getId());
    }

    /**
     * Only the after side of the maintenance is filled, with the obligation id and relationship
     * 8102.
     */
    private static BeforeAndAfterObligation changed(Long obligationId) {
        ObligationMaintenance after = new ObligationMaintenance();
        after.setId(obligationId);
        after.setBusinessRelationshipId(8102L);
        return BeforeAndAfterObligation.builder().after(after).build();
    }

    /**
     * A movement belongs to an obligation when any of its concepts carries that obligation id.
     */
    private static Predicate<AccountingMovement> about(Long obligationId) {
        return movement -> movement.getConcepts().stream().anyMatch(concept -> Objects.equals(concept.getObligationId(), obligationId));
    }

    private List<String> sent(Long obligationId) {
        return sent(concept -> Objects.equals(concept.getObligationId(), obligationId));
    }

    // process/event/scenario [concept:value:identification, ...] of each movement recorded by the stand-in
    private List<String> sent(Predicate<AccountingConcept> condition) {
        // Keeps the order of recording, so expected lists also check the order of sending.
        // stripTrailingZeros makes 86.00 and 86 print alike.
        return accountingMovementService.recorded().stream()
                .filter(movement -> movement.getConcepts().stream().anyMatch(condition))
                .map(movement -> movement.getProcess() + "/" + movement.getEvent() + "/" + movement.getScenario() + " "
                        + movement.getConcepts().stream().map(concept -> concept.getConcept() + ":"
                        + concept.getValue().stripTrailingZeros().toPlainString() + ":" + concept.getIdentification()).toList())
                .toList();
    }
}
