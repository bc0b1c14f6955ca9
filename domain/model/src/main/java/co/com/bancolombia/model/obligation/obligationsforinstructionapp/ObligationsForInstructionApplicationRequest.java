package co.com.bancolombia.model.obligation.obligationsforinstructionapp;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Represents the request object for querying obligations available for instruction application.
 * This includes filters such as product ID, modality, client, provider, expiration dates, and pagination.
 */
@Builder
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ObligationsForInstructionApplicationRequest {
    private Long idProduct;
    private String modality;
    private String client;
    private String provider;
    private String statusPayment;
    private LocalDate initialExpiredDate;
    private LocalDate toExpiredDate;
    private LocalDate initialExpiredDateTotal;
    private LocalDate toExpiredDateTotal;
    private String obligationNumber;
    private String type;
    private LocalDate paymentDate;
    private String vpdString;
    /**
     * Boxed types stay null when the builder or no-args constructor leaves them unset, so unboxing
     * them without a check throws.
     */
    private Integer page;
    private Integer size;
}
