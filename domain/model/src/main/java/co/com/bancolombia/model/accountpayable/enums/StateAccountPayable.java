/*
 * The states an account payable can have: pending or successfully transferred.
 */
package co.com.bancolombia.model.accountpayable.enums;

public enum StateAccountPayable {
    PENDING,
    SUCCESSFUL_TRANSFER
}
