/*
 * Mutable value record for one dated account status, with amortized, remunerative and moratorium
 * amounts each paired with a day count; Lombok generates accessors, equality and a builder.
 */
package co.com.bancolombia.model.financecharge.conciliationreport;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AccountStatus {
    private LocalDateTime date;
    private String uuid;
    private BigDecimal amortized;
    private Integer amortizedDays;
    private BigDecimal remunerative;
    private Integer remunerativeDays;
    private BigDecimal moratorium;
    private Integer moratoriumDays;
    private String process;
    private Integer order;
}
