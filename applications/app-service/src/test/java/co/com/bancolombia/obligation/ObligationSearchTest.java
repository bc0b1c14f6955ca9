/*
 * Runs the obligation search, view-info and client-invoice use cases against seeded obligations
 * 6101 and 6102 for client document 6101. Searches by MDM key, holder document, document,
 * positional parameters, filter object, client and short name are checked for which ids they
 * return, along with the derived discount, day counts and totals. The last test adds two canceled
 * obligations with a payment and payback draft. It shows that a search under a prepayment-discount
 * maintenance type includes the recently canceled one, with its last payment date and draft
 * discount, and leaves out the old one.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.usecase.obligation.search.ObligationSearchUseCase;
import co.com.bancolombia.usecase.obligation.search.SearchObligationByHolderUseCase;
import co.com.bancolombia.usecase.obligation.search.viewobligationinfo.FindViewObligationInfoUseCase;
import co.com.bancolombia.usecase.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligationUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ObligationSearchTest extends ObligationFixture {

    @Autowired
    private SearchObligationByHolderUseCase searchByHolder;
    @Autowired
    private ObligationSearchUseCase obligationSearch;
    @Autowired
    private FindViewObligationInfoUseCase findViewObligationInfo;
    @Autowired
    private ViewClientInvoiceObligationUseCase viewClientInvoiceObligation;

    @BeforeEach
    void setUp() {
        // Reseeding keeps each test independent of rows that other tests insert or change.
        seed();
    }

    /**
     * The ids are sorted so the assertions don't depend on the order the use case returns.
     */
    private static List<Long> ids(List<ViewObligation> obligations) {
        return obligations.stream().map(ViewObligation::getObligationId).sorted().toList();
    }

    @Test
    void searchesObligationsByHolder() {
        // by mdm key: only the one whose total due date is today
        var byHolder = searchByHolder.findObligationByHolder(List.of("MDM6101")).collectList().block();
        assertEquals(List.of(6102L), byHolder.stream().map(o -> o.getId()).toList());
        // The holder-document lookup narrows to 6102 just as the MDM key does, while
        // `findObligationByDocument` below returns both obligations.
        assertEquals(List.of(6102L), ids(searchByHolder.findObligationByHolderDocument(List.of("6101")).collectList().block()));
        var byDocument = searchByHolder.findObligationByDocument(List.of("6101")).collectList().block();
        assertEquals(List.of(6101L, 6102L), ids(byDocument));
        // 6101's total value, 1002500, is the same figure the info view reports as its total to
        // pay.
        assertAmount("1002500", byDocument.stream()
                .filter(o -> o.getObligationId() == 6101L).findFirst().get().getTotalValue());

        // The date 100 days ahead is the net due date that the discount exponent below uses for
        // 6101, and only 6101 matches.
        assertEquals(List.of(6101L), ids(searchByHolder.findObligationByParams(Optional.of("6101"), Optional.of(6101),
                Optional.of(LocalDate.now().plusDays(100)), Optional.empty()).collectList().block()));

        // by filter: prepayment discount 1000000 - 1000000 / 1.12 ^ (100 / 365) for the current one only
        var filter = FilterViewObligationInfo.builder().page(1).size(10).documentClient(List.of("6101"))
                .documentPayer(List.of("6102")).status(List.of("CURRENT", "EXPIRED")).build();
        // The filter asks for client 6101 and payer 6102 in either state, page 1 of size 10.
        var filtered = searchByHolder.findObligationByParams(filter).collectList().block();
        assertEquals(List.of(6101L, 6102L), ids(filtered));
        var current = filtered.stream().filter(o -> o.getObligationId() == 6101L).findFirst().get();
        assertAmount("30571.89", current.getPrepaymentDiscount());
        // Net days of 120 are the 20 days of age plus the 100 days left to the net due date.
        assertEquals(120, current.getNetDays());
        assertEquals(20, current.getAgeOfObligation());
        assertAmount("0", filtered.stream().filter(o -> o.getObligationId() == 6102L)
                .findFirst().get().getPrepaymentDiscount());
        assertEquals(2L, searchByHolder.getCountObligations(filter).block());
        // Narrowing the status to EXPIRED leaves only 6102 in the count.
        assertEquals(1L, searchByHolder.getCountObligations(filter.toBuilder().status(List.of("EXPIRED")).build()).block());

        // by client, a page of one; by short name; neither
        assertEquals(1, searchByHolder.findObligationsByClient("6101", "", 0, 1).collectList().block().size());
        assertEquals(List.of(6101L, 6102L), ids(searchByHolder.findObligationsByClient("", "holder6101", 0, 5)
                .collectList().block()));
        // With both the document and the short name empty, nothing matches, rather than every
        // obligation.
        assertEquals(0, searchByHolder.findObligationsByClient("", "", 0, 5).collectList().block().size());
    }

    @Test
    void searchesObligationsAndViews() {
        // Obligation number SVF6101 resolves to obligation 6101.
        assertEquals(List.of(6101L), ids(obligationSearch.findByObligationNumbers(List.of("SVF6101")).collectList().block()));
        assertTrue(obligationSearch.validateIfExistObligationsByDisbursement("APP6101").block());
        // An unknown disbursement yields false, not an empty result.
        assertEquals(false, obligationSearch.validateIfExistObligationsByDisbursement("APP6199").block());

        var filter = FilterViewObligationInfo.builder().page(1).size(10).documentClient(List.of("6101")).build();
        var infos = findViewObligationInfo.findAll(filter).collectList().block();
        assertEquals(2, infos.size());
        // total to pay = principal + remunerative + moratorium + receivables balances
        assertAmount("401300", infos.get(0).getTotalPay());
        assertAmount("1002500", infos.get(1).getTotalPay());
        assertEquals(2L, findViewObligationInfo.getCountObligations(filter).block());
        // Payers are looked up by document 6102, from offset 0 with size 10.
        var payers = findViewObligationInfo.findAllPlayersOfObligation(0, 10, "6102").collectList().block();
        assertEquals(1, payers.size());
        assertEquals("PAYER6102", payers.get(0).getNamePayer());

        // With the arguments 2 and 1, a single invoice, F6102, comes back. The count and the
        // unpaged `findByObligationId` both report the two invoices.
        var invoices = viewClientInvoiceObligation.findByObligationIds(List.of(6101L, 6102L), 2, 1).collectList().block();
        assertEquals(1, invoices.size());
        assertEquals("F6102", invoices.get(0).getNumberInvoice());
        assertEquals("6103", invoices.get(0).getNitProvider());
        assertEquals(2L, viewClientInvoiceObligation.getCountByObligationIds(List.of(6101L, 6102L)).block());
        assertEquals(2, viewClientInvoiceObligation.findByObligationId(List.of(6101L, 6102L)).collectList().block().size());
    }

    @Test
    void prepaymentDiscountMaintenanceSearchKeepsRecentlyCanceledObligations() {
        // 6103 canceled 10 days ago, paid before its net due date with a shared discount of 777; 6104 canceled long ago
        execute("INSERT INTO tbl_obligations (id, client_id, business_relationship_id, created_at, net_due_date, "
                + "total_due_date, base, invoice_value, prepayment_rate, principal_balance, remunerative_balance, "
                + "moratorium_balance, receivables_balance, state, updated_at) VALUES "
                + "(6103, 6101, 6101, CURRENT_DATE - 40, CURRENT_DATE + 50, CURRENT_DATE + 50, 365, 1000, 12, 0, 0, 0, 0, "
                + "'CANCELED', NOW() - INTERVAL '10 day'), "
                + "(6104, 6101, 6101, CURRENT_DATE - 400, CURRENT_DATE - 300, CURRENT_DATE - 300, 365, 1000, 12, 0, 0, 0, 0, "
                + "'CANCELED', NOW() - INTERVAL '290 day')");
        // The payment application dated 10 days ago and its instruction tie 6103 to a payment, and
        // the draft's shared discount of 777 is what the search should report as its prepayment
        // discount.
        execute("INSERT INTO tbl_payment_application (id, application_id, payment_date, state) "
                + "VALUES (6101, 6101, CURRENT_DATE - 10, 'APPLIED')");
        execute("INSERT INTO tbl_payment_instruction (id, obligation_id, payment_application_id, state) "
                + "VALUES (6101, 6103, 6101, 'APPLIED')");
        execute("INSERT INTO tbl_payback_drafts (id, shared_discount_value, rft_value, gmf_value, payback_draft_value, "
                + "state, client_id, payment_instruction_id) VALUES (6101, 777, 0, 0, 777, 'PENDING', 6103, 6101)");
        // Maintenance type CTDPP001 brings canceled obligations into the search, but only recent
        // ones: 6103, canceled 10 days ago, is in, and 6104, canceled 290 days ago, is out.
        var filter = FilterViewObligationInfo.builder().page(1).size(10).documentClient(List.of("6101"))
                .maintenanceType("CTDPP001").build();
        var found = searchByHolder.findObligationByParams(filter).collectList().block();
        assertEquals(List.of(6101L, 6102L, 6103L), ids(found));
        var canceled = found.stream().filter(o -> o.getObligationId() == 6103L).findFirst().get();
        // The last payment date is the date of the payment application linked through the
        // instruction.
        assertEquals(LocalDate.now().minusDays(10), canceled.getDateLastPayment());
        assertAmount("777", canceled.getPrepaymentDiscount());
    }
}
