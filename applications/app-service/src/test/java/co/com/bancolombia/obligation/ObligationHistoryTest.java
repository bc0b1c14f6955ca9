/*
 * Runs two obligation use cases over the fixture data. One is the historical copy for a cut date,
 * checked column by column for obligations 6101 and 6102. The other is the creation and lookup of
 * obligation-invoice links.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.obligation.invoice.ObligationInvoice;
import co.com.bancolombia.usecase.obligation.detail.CreateHistoricalObligationUseCase;
import co.com.bancolombia.usecase.obligation.invoice.ObligationInvoiceUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ObligationHistoryTest extends ObligationFixture {

    @Autowired
    private CreateHistoricalObligationUseCase historicalUseCase;
    @Autowired
    private ObligationInvoiceUseCase obligationInvoiceUseCase;

    @BeforeEach
    void setUp() {
        seed();
        // The report table stores obligation_id as text, so the ids are quoted. Only earlier
        // report rows of the two fixture obligations are removed.
        execute("DELETE FROM tbl_obligation_historical_report WHERE obligation_id IN ('6101', '6102')");
    }

    @Test
    void copiesTheHistoricalViewIntoItsTable() {
        // The cut date is written into creation_date of every copied row.
        LocalDate cut = LocalDate.of(2026, 6, 30);
        historicalUseCase.createHistoricalObligations(cut).block();
        // Ordered by obligation_id, so 6101 comes first and 6102 second.
        var copied = rows("SELECT * FROM tbl_obligation_historical_report WHERE obligation_id IN ('6101', '6102') "
                + "ORDER BY obligation_id");
        assertEquals(2, copied.size());
        assertEquals(cut, copied.get(0).get("creation_date"));
        assertEquals("SVF6101", copied.get(0).get("number_obligation"));
        assertEquals("6101", copied.get(0).get("document_holder"));
        assertEquals("Provider 6103 SA", copied.get(0).get("name_provider"));
        assertEquals("Confirming6101", copied.get(0).get("name_product"));
        // An age of 20 matches the fixture's created_at of 20 days before today.
        assertEquals(20, copied.get(0).get("age_obligation"));
        assertEquals("EXPIRED", copied.get(1).get("obligation_state"));
        assertAmount("400000", copied.get(1).get("principal_balance"));
    }

    @Test
    void createsAndReadsObligationInvoiceLinks() {
        // The seeded links are removed first, so the two crossed links below are the only ones.
        execute("DELETE FROM tbl_obligation_invoice WHERE obligation_id BETWEEN 6100 AND 6199");
        obligationInvoiceUseCase.create(ObligationInvoice.builder().obligationId(6101L).invoiceId(6102L).build()).block();
        obligationInvoiceUseCase.create(ObligationInvoice.builder().obligationId(6102L).invoiceId(6101L).build()).block();
        // Links are crossed, obligation 6101 with invoice 6102 and 6102 with 6101. A lookup by
        // invoice 6101 must therefore return obligation 6102, not 6101.
        assertEquals(6102L, obligationInvoiceUseCase.getByInvoiceId(6101L).block().getObligationId());
        // sort() orders the invoice ids before collecting, so the query's row order does not
        // matter.
        assertEquals(List.of(6101L, 6102L), obligationInvoiceUseCase.getByObligationIds(List.of(6101L, 6102L))
                .map(ObligationInvoice::getInvoiceId).sort().collectList().block());
    }
}
