/*
 * Static-only holder of one Long payback draft type code.
 */
package co.com.bancolombia.model.paybackdraft;

import static lombok.AccessLevel.PRIVATE;

import lombok.NoArgsConstructor;

@NoArgsConstructor(access = PRIVATE)
public class PaybackDraftType {
    public static final Long DISCOUNT_VALUE = 1L;
}
