/*
 * Mutable value object holding the monetary figures of a payback draft and its bank account;
 * Lombok generates getters, public setters, value-based equals/hashCode, toString and a builder
 * whose toBuilder copies an instance for changes.
 */
package co.com.bancolombia.model.paybackdraft;

import java.math.BigDecimal;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter(AccessLevel.PUBLIC)
@Getter
@EqualsAndHashCode
@ToString
@Builder(toBuilder = true)
public class PaybackDraftAccount {
    private BigDecimal initialCapital;
    private BigDecimal valueWithoutDeductible;
    private BigDecimal paybackDraftNetValue;
    private BigDecimal gmfValue;
    private BigDecimal rtfValue;
    private BigDecimal paybackDraftValue;
    private BankAccount bankAccount;
}
