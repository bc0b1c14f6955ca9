/*
 * Row shape of the view_obligation_rate_payment_info view, bound by @Table; Lombok supplies
 * accessors and the no-argument constructor that toData calls before its setters.
 */
package co.com.bancolombia.postgres.obligation.view.obligationratepaymentinfo;

import java.time.LocalDate;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Table("view_obligation_rate_payment_info")
@Data
@NoArgsConstructor
public class ViewObligationRatePaymentInfoData {
    @Id
    private Long id;
    private LocalDate totalDueDate;
    private Double moratoriumRate;
    private LocalDate dateFirstPayment;
    private LocalDate dateLastPayment;
}
