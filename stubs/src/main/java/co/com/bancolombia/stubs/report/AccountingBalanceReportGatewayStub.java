// Stand-in for AccountingBalanceReportGateway: the accounting system's detailed balances report. The report is built
// from what it is asked: one line with the report name, the format (cut) and the date.
package co.com.bancolombia.stubs.report;

import co.com.bancolombia.model.accounting.gateways.AccountingBalanceReportGateway;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AccountingBalanceReportGatewayStub implements AccountingBalanceReportGateway {

    @Override
    public Mono<byte[]> getData(String cut, LocalDate date) {
        return Mono.fromCallable(() -> String.join("|", "SALDOS_DETALLADOS", cut,
                        date.format(DateTimeFormatter.BASIC_ISO_DATE)).concat("\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
