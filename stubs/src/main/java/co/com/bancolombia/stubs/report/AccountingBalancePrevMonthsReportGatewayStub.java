// Stand-in for AccountingBalancePrevMonthsReportGateway: the accounting system's report of consolidated balances of
// the previous months. From the balances that the daily balance job wrote (schsaf.tbl_accounting_balance) it gives,
// for each month before the current one that has balances, the balance of each account, nit and nature at the close
// of the month (its last balance day in that month), as CSV: a header line of column names, then one line per balance.
package co.com.bancolombia.stubs.report;

import co.com.bancolombia.model.accounting.gateways.AccountingBalancePrevMonthsReportGateway;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class AccountingBalancePrevMonthsReportGatewayStub implements AccountingBalancePrevMonthsReportGateway {

    private static final String HEADER = "month,account_number,nit,nature,created_at,value";

    private final DatabaseClient databaseClient;

    @Override
    public Mono<byte[]> getData(String accountType) {
        return databaseClient.sql("SELECT DISTINCT ON (month, account_number, nit, nature) " + HEADER + " FROM "
                        + "(SELECT to_char(created_at, 'YYYYMM') AS month, * FROM schsaf.tbl_accounting_balance "
                        + "WHERE created_at < :currentMonth) balance "
                        + "ORDER BY month, account_number, nit, nature, created_at DESC, id DESC")
                .bind("currentMonth", YearMonth.now().atDay(1))
                .fetch().all()
                .map(row -> row.values().stream().map(value -> Objects.toString(value, "")).collect(Collectors.joining(",")))
                .startWith(HEADER)
                .collect(Collectors.joining("\n", "", "\n"))
                .map(csv -> csv.getBytes(StandardCharsets.UTF_8));
    }
}
