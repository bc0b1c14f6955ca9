/*
 * Gateway contract that checks a username and password and emits the resulting token
 * asynchronously.
 */
package co.com.bancolombia.model.authentication.gateway;

import co.com.bancolombia.model.authentication.AuthenticationToken;

import reactor.core.publisher.Mono;

public interface AuthenticationService {
    Mono<AuthenticationToken> getAuthentication(String username, String password);
}
