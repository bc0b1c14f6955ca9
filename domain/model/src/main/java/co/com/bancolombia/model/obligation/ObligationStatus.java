/*
 * Fixed set of obligation states; each constant's ordinal follows its declaration order.
 */
package co.com.bancolombia.model.obligation;

public enum ObligationStatus{
    CURRENT,EXPIRED, PUNISHED, ANNULLED, CANCELED, UPDATED,PENDING
}
