/*
 * Port that reports whether the named feature flag is on.
 */
package co.com.bancolombia.model.featureflag.gateways;

import reactor.core.publisher.Mono;

public interface FeatureFlagServices {

    Mono<Boolean> getFeatureFlag(String featureName);
}
