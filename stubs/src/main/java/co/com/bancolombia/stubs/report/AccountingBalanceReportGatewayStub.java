// Stand-in for AccountingBalanceReportGateway: the accounting system's detailed balances report. It reads the balances
// of the date that the daily balance job wrote (schsaf.tbl_accounting_balance) and gives them as CSV: a header line of
// column names, then one line per balance with its account, nit, nature, movement value and balance value.
package co.com.bancolombia.stubs.report;

import co.com.bancolombia.model.accounting.gateways.AccountingBalanceReportGateway;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class AccountingBalanceReportGatewayStub implements AccountingBalanceReportGateway {

    private static final String HEADER = "account_number,nit,nature,movement_value,value";

    private final DatabaseClient databaseClient;

    @Override
    public Mono<byte[]> getData(String cut, LocalDate date) {
        return databaseClient.sql("SELECT " + HEADER + " FROM schsaf.tbl_accounting_balance WHERE created_at = :date "
                        + "ORDER BY account_number, nit, nature")
                .bind("date", date)
                .fetch().all()
                .map(row -> row.values().stream().map(value -> Objects.toString(value, "")).collect(Collectors.joining(",")))
                .startWith(HEADER)
                .collect(Collectors.joining("\n", "", "\n"))
                .map(csv -> csv.getBytes(StandardCharsets.UTF_8));
    }
}
