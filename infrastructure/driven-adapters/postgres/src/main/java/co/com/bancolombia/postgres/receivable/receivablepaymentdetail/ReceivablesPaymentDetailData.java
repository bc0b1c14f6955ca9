/*
 * Row of tbl_receivable_payment_details recording one paid value and payment date against a
 * receivable and a payment application, with its state and creation time.
 */
package co.com.bancolombia.postgres.receivable.receivablepaymentdetail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_receivable_payment_details")
public class ReceivablesPaymentDetailData {

    @Id
    private Long id;
    private BigDecimal paidValue;
    private LocalDate paymentDate;
    /**
     * Stored as plain text, with no enum conversion here.
     */
    private String state;
    private LocalDateTime createdAt;
    private Long receivableId;
    private Long paymentApplicationId;

}
