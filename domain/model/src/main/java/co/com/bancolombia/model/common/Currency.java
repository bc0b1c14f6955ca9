/*
 * Currencies supported; Currency.valueOf elsewhere needs exactly "COP" or "USD".
 */
package co.com.bancolombia.model.common;

public enum Currency {
    COP,
    USD
}
