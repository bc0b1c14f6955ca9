/*
 * Parameter object for the payment application control query, holding a date range and one account
 * number for each account field.
 */
package co.com.bancolombia.model.accounting.request;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters, a builder, both constructors, equals/hashCode and toString,
 * so any field left unset stays null.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class ControlPaymentApplicationRequest {
    private LocalDate initialDate;
    private LocalDate toDate;
    private String capitalAccount;
    private String remunerativeAccount;
    private String moraAccountA;
    private String moraAccountB;
    private String accountsReceivableAccount;
    private String dppAccount;
    private String gmfAccount;
    private String rteFteAccount;
}
