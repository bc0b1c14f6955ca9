// Stand-in for RolesService: the bank's roles service. The roles of each group GUID come from the settings map
// stubs.roles (group GUID -> roles); a group that is not configured has no role.
package co.com.bancolombia.stubs.security;

import co.com.bancolombia.model.roles.gateways.RolesService;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.ResolvableType;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class RolesServiceStub implements RolesService {

    private final Map<String, List<String>> rolesByGroup;

    public RolesServiceStub(Environment environment) {
        Bindable<Map<String, List<String>>> groups = Bindable.of(ResolvableType.forClassWithGenerics(Map.class,
                ResolvableType.forClass(String.class), ResolvableType.forClassWithGenerics(List.class, String.class)));
        rolesByGroup = Binder.get(environment).bind("stubs.roles", groups).orElse(Map.of()).entrySet().stream()
                .collect(Collectors.toUnmodifiableMap(entry -> normalize(entry.getKey()),
                        entry -> List.copyOf(entry.getValue()), (first, second) -> second));
    }

    @Override
    public Flux<String> getRolesByGroupsGUID(List<String> groups) {
        return Flux.fromIterable(groups == null ? List.of() : groups)
                .flatMapIterable(group -> rolesByGroup.getOrDefault(normalize(group), List.of()))
                .distinct();
    }

    // Settings keys may lose their case and punctuation unless written in brackets; GUIDs are compared without them
    private static String normalize(String group) {
        return group == null ? "" : group.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
    }
}
