/*
 * Holds feature flag keys as string constants, used as a namespace only.
 */
package co.com.bancolombia.model.featureflag;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * The Lombok-generated private constructor keeps the class from being instantiated.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FeatureFlagsList {
    /**
     * Unlike the other constants, this name leaves out the FF_ prefix that its value carries.
     */
    public static final String MTTOS_FINAN_CHARGES_RATE_HISTORY_V2 = "FF_MTTOS_FINAN_CHARGES_RATE_HISTORY_V2";
    public static final String FF_MAINTENANCE_ENABLED_MASSIVE_REPORT = "FF_MAINTENANCE_ENABLED_MASSIVE_REPORT";
    public static final String FF_BASH_FINANCECHARGES_DIARY_V2 = "FF_BASH_FINANCECHARGES_DIARY_V2";
    public static final String FF_MAINTENANCE_ENABLED_VALIDATE_DPP_PENDING_REFUND = "FF_MAINTENANCE_ENABLED_VALIDATE_DPP_PENDING_REFUND";
}
