/*
 * Prefixes of the MaintenanceType families that have numbered 001–005 variants.
 */
package co.com.bancolombia.model.obligation.maintenance.enums;

public enum MaintenanceTypeBaseCode {
    CFVN00,
    CTN00,
    CTDPP00
}
