// Stand-in for FeatureFlagServices: the feature flags service. The flags come from the settings map
// stubs.feature-flags (name -> true/false); an unset flag is false.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.featureflag.gateways.FeatureFlagServices;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class FeatureFlagServicesStub implements FeatureFlagServices {

    private final Map<String, Boolean> flags;

    public FeatureFlagServicesStub(Environment environment) {
        flags = Binder.get(environment).bind("stubs.feature-flags", Bindable.mapOf(String.class, Boolean.class))
                .orElse(Map.of()).entrySet().stream()
                .collect(Collectors.toUnmodifiableMap(entry -> normalize(entry.getKey()), Map.Entry::getValue,
                        (first, second) -> second));
    }

    @Override
    public Mono<Boolean> getFeatureFlag(String featureName) {
        return Mono.just(featureName != null && Boolean.TRUE.equals(flags.get(normalize(featureName))));
    }

    // Settings keys lose their case and underscores unless written in brackets; names are compared without them
    private static String normalize(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
    }
}
