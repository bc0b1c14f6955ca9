/*
 * Checks the account payable queries and the update against rows seeded in setUp. The rows are one
 * maintenance with two obligation-linked payables, a third payable of the same client without
 * obligation, and two bank accounts. The single test covers search by beneficiary with paging and
 * count, and lookup of values by an id list. It also covers the maintenance detail with its totals
 * and pages, an update of bank account and GMF, and the filters by state and by update date.
 */
package co.com.bancolombia.obligation;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.SearchAccountPayableCommand;
import co.com.bancolombia.model.accountpayable.request.AccountPayableUpdateRequest;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseData;
import co.com.bancolombia.model.accountpayable.response.AccountPayableResponseValues;
import co.com.bancolombia.usecase.obligation.accountpayable.GetAccountPayableUseCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AccountPayableTest extends ObligationFixture {

    @Autowired
    private GetAccountPayableUseCase accountPayableUseCase;

    @BeforeEach
    void setUp() {
        seed();
        // Relationships are keyed by id_maintenance rather than id, so they are cleared on that
        // column before the id-ranged tables. seed() has already rebuilt the clients and
        // obligations 6101 and 6102.
        execute("DELETE FROM tbl_maintenance_relationships WHERE id_maintenance BETWEEN 6100 AND 6199");
        for (String table : new String[]{"tbl_account_payable", "tbl_maintenance", "tbl_bank_account"}) {
            execute("DELETE FROM " + table + " WHERE id BETWEEN 6100 AND 6199");
        }
        // Maintenance 6102 gives the detail lookup its number MNT6102.
        execute("INSERT INTO tbl_maintenance (id, maintenance_consecutive, state, created_at) "
                + "VALUES (6102, 'MNT6102', 'APPLIED', NOW())");
        // Every payable starts on account 6102, and 6103 is the target of the update below.
        execute("INSERT INTO tbl_bank_account (id, account_number, account_type, bank_name, currency) VALUES "
                + "(6102, '6102-0001', 'AHORROS', 'Bancolombia', 'COP'), (6103, '6103-0001', 'CORRIENTE', 'Bancolombia', 'COP')");
        // 6101 and 6102 of obligations under maintenance 6102 (6102 already paid beyond its value less GMF);
        // 6105 of the client alone
        execute("INSERT INTO tbl_account_payable (id, client_id, obligation_id, maintenance_id, created_at, value, "
                + "paid_value, state, code_maintenance_type, description, updated_at, bank_account_id, gmf) VALUES "
                + "(6101, 6103, 6101, 6102, NOW(), 1000, 0, 'PENDING', 'CTN001', 'Ajuste 6101', NOW() - INTERVAL '1 day', 6102, 4), "
                + "(6102, 6103, 6102, 6102, NOW(), 3, 1, 'PENDING', 'CTN001', 'Ajuste 6102', NOW() - INTERVAL '1 day', 6102, 4), "
                + "(6105, 6103, NULL, NULL, NOW(), 70, 0, 'PENDING', NULL, 'Saldo 6105', NOW() - INTERVAL '2 day', 6102, 0)");
        // Only 6101 and 6102 are tied to maintenance 6102, so the by-maintenance counts below are
        // 2 while the client count is 3.
        execute("INSERT INTO tbl_maintenance_relationships (id_maintenance, id_relationship) VALUES (6102, 6101), (6102, 6102)");
    }

    @Test
    void searchesAndUpdatesAccountsPayable() {
        // Limit 2 at offset 0 returns two of the client's three payables. Payable 6101's value to
        // pay is 996, which is 1000 less its GMF of 4, with nothing paid yet.
        var byBeneficiary = accountPayableUseCase.findAccountPayableByBeneficiary(SearchAccountPayableCommand.builder()
                .beneficiary("6103").limit(2L).offset(0L).build()).collectList().block();
        assertEquals(2, byBeneficiary.size());
        assertAmount("996", byBeneficiary.stream().filter(a -> a.getId() == 6101L)
                .findFirst().get().getValueToPay());
        // The count ignores the page limit and counts all three payables of beneficiary 6103.
        assertEquals(3L, accountPayableUseCase.searchAccountPayableCount("6103").block());

        // The ids go in as one comma-separated string, and the result is sorted before comparing
        // so the row order does not matter.
        var values = accountPayableUseCase.findAccountPayableValueById("6101,6102").collectList().block();
        assertEquals(List.of(6101L, 6102L), values.stream().map(AccountPayableResponseValues::getIdAccountPayable).sorted().toList());

        // by maintenance: the over-paid one shows paid + GMF and nothing to pay
        var maintenance = new AtomicReference<String>();
        // Page 1 of size 10 holds both payables of maintenance 6102. The same AtomicReference is
        // passed to every later call.
        var detail = accountPayableUseCase.findAccountPayableById(6102L, maintenance, 1L, 10L).block();
        assertEquals("MNT6102", detail.getNumber());
        var overPaid = detail.getAccountPayableList().stream().filter(a -> a.getId() == 6102L).findFirst().get();
        // Payable 6102 has value 3, paid 1 and GMF 4, so its shown value is 1 + 4 = 5 and its
        // value to pay is 0.
        assertAmount("5", overPaid.getValue());
        assertAmount("0", overPaid.getValueToPay());
        // The payer matches payer 6102 of the fixture's business relationship.
        assertEquals("6102", overPaid.getPayerId());
        // The total value is 1000 + 3 = 1003, and the total to pay of 995 equals 1003 less the two
        // GMF amounts of 4.
        assertAmount("1003", detail.getTotalAccountPayable().getTotalValue());
        assertAmount("995", detail.getTotalAccountPayable().getTotalValueToPay());
        assertEquals("6102-0001", detail.getTotalAccountPayable().getBankAccount().getNumber());
        // pages follow one another: page 2 of one row holds the second, page 2 of two rows nothing
        assertEquals(List.of(List.of(6101L), List.of(6102L), List.of()), Stream.of(List.of(1L, 1L), List.of(2L, 1L),
                List.of(2L, 2L)).map(page -> accountPayableUseCase.findAccountPayableById(6102L, maintenance, page.get(0),
                page.get(1)).block().getAccountPayableList().stream().map(AccountPayableResponseData::getId).toList()).toList());
        // Count and list by maintenance see only the two linked payables.
        assertEquals(2L, accountPayableUseCase.getCountAccountPayableByMaintenanceId(6102L).block());
        assertEquals(2, accountPayableUseCase.findAccountPayableByMaintenanceId(6102L).block().size());

        // Moves 6101 to account 6103 and sets its GMF to 6. The read-back shows the value itself
        // stays 1000.
        accountPayableUseCase.update(List.of(AccountPayableUpdateRequest.builder().id(6101L).bankAccount(6103L)
                .gmf(new BigDecimal("6")).updatedAt(LocalDateTime.now()).build())).block();
        var updated = accountPayableUseCase.findAccountPayableById(List.of(6101L)).block().get(0);
        assertEquals(6103L, updated.getBankAccount());
        assertAmount("6", updated.getGmf());
        assertAmount("1000", updated.getValue());

        // by state and update date: only those of the client without obligation
        assertEquals(List.of(6105L), accountPayableUseCase.findAllByState(List.of("PENDING"), List.of("6103")).block()
                .stream().map(AccountPayable::getId).toList());
        // Payable 6105 was last updated two days ago. A date one day back returns it and a date
        // three days back does not, and the id range filter drops rows from other data.
        assertEquals(List.of(6105L), accountPayableUseCase.findAllByUpdatedAt(LocalDate.now().minusDays(1), List.of(""))
                .block().stream().map(AccountPayable::getId).filter(id -> id >= 6100 && id < 6200).toList());
        assertEquals(0, accountPayableUseCase.findAllByUpdatedAt(LocalDate.now().minusDays(3), List.of("6103"))
                .block().size());
    }
}
