/*
 * Row of the report schema's report_conciliation_finance_charge table. It holds a value next to
 * account-side fields, an account and a difference. Lombok provides the accessors and both
 * constructors that Spring Data and the mapper rely on.
 */
package co.com.bancolombia.postgres.financecharge.conciliationreport;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Table(name = "report_conciliation_finance_charge", schema = "report")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReportConciliationResultData {
    @Id
    private Long id;
    private String type;
    /**
     * A date with no time of day.
     */
    private LocalDate createdAt;
    private String clientNit;
    private String obligationNumber;
    private BigDecimal value;
    private String process;
    private String clientNitAccount;
    private String obligationNumberAccount;
    private String account;
    private BigDecimal valueAccount;
    private BigDecimal difference;
}
