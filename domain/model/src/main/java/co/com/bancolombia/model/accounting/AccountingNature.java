/*
 * Gives the two sides an accounting entry can post to.
 */
package co.com.bancolombia.model.accounting;

public enum AccountingNature {
    DEBIT,
    CREDIT,
}
