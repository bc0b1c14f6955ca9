// Stand-in for AccountingBalancePrevMonthsReportGateway: the accounting system's report of consolidated balances of
// the previous months. The report is built from what it is asked: one line with the report name, the account type
// and the last month closed.
package co.com.bancolombia.stubs.report;

import co.com.bancolombia.model.accounting.gateways.AccountingBalancePrevMonthsReportGateway;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AccountingBalancePrevMonthsReportGatewayStub implements AccountingBalancePrevMonthsReportGateway {

    @Override
    public Mono<byte[]> getData(String accountType) {
        return Mono.fromCallable(() -> String.join("|", "SALDOS_CONSOLIDADOS_MES", accountType,
                        YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"))).concat("\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
