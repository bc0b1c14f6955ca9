/*
 * Reports whether a named feature is enabled by delegating directly to the feature-flag gateway
 * and returning its Boolean unchanged.
 */
package co.com.bancolombia.usecase.featureflag;

import co.com.bancolombia.model.featureflag.gateways.FeatureFlagServices;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class FeatureFlagUseCase {

  private final FeatureFlagServices featureFlagServices;

  public Mono<Boolean> getFeatureFlag(String featureName) {
    return featureFlagServices.getFeatureFlag(featureName);
  }
}
