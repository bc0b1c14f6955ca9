/*
 * Reactive port turning a list of group GUIDs into streamed role names.
 */
package co.com.bancolombia.model.roles.gateways;

import java.util.List;

import reactor.core.publisher.Flux;

public interface RolesService {
    Flux<String> getRolesByGroupsGUID (List<String> groups);
}
