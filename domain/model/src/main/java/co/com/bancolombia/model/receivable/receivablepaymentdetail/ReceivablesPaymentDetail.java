/*
 * Mutable payment detail record holding a paid amount, its payment date, a state and creation
 * time, linked by id to a receivable and a payment application.
 */
package co.com.bancolombia.model.receivable.receivablepaymentdetail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

/**
 * toBuilder lets callers copy an existing detail and change only some fields.
 */
@Builder(toBuilder = true)
@Data
public class ReceivablesPaymentDetail {

    private Long id;
    private BigDecimal paidValue;
    private LocalDate paymentDate;
    private String state;
    private LocalDateTime createdAt;
    private Long receivableId;
    private Long paymentApplicationId;

}
