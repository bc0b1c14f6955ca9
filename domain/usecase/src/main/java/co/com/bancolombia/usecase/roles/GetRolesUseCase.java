/*
 * Looks up role names for a list of group identifiers through the roles service.
 */
package co.com.bancolombia.usecase.roles;

import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.roles.gateways.RolesService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;

@RequiredArgsConstructor
public class GetRolesUseCase {

    private final RolesService rolesService;

    public Flux<String> getRolesByGroupsGUID(List<String> groupsGUID) {
        // Any failure from the service is replaced by a TechnicalException built from only the
        // original message.
        return rolesService.getRolesByGroupsGUID(groupsGUID)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }
}
